package com.melletro.njk.bean.im;

import java.util.List;

public class InquiryInfoBean {
    private String roomNo;
    private String patientGuid;
    private String patientName;
    private String physicianName;
    private String status;
    private String prescriptionGuid;
    private String allergySymptomExplain;
    private String patientAge;
    private String lastDiagnosis;
    private int patientSex;
    private int inquiryStatus;
    private int allergySymptom;
    private int liverAndRenalFunction;
    private int pregnancyAndLactation;
    public LastDiagnosisBean lastDiagnosisBean;

    public String getRoomNo() {
        return roomNo;
    }

    public String getPatientGuid() {
        return patientGuid;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    public String getStatus() {
        return status;
    }

    public String getPrescriptionGuid() {
        return prescriptionGuid;
    }

    public String getAllergySymptomExplain() {
        return allergySymptomExplain;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getLastDiagnosis() {
        return lastDiagnosis;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public int getInquiryStatus() {
        return inquiryStatus;
    }

    public int getAllergySymptom() {
        return allergySymptom;
    }

    public int getLiverAndRenalFunction() {
        return liverAndRenalFunction;
    }

    public int getPregnancyAndLactation() {
        return pregnancyAndLactation;
    }

    public LastDiagnosisBean getLastDiagnosisBean() {
        return lastDiagnosisBean;
    }

    public static class LastDiagnosisBean {
        public String diagnosis;
        public String mainSuit;
        public List<PrescriptionDetailBean> prescriptionDetail;

        public static class PrescriptionDetailBean {
            private String productName;
            public String quantity;

            public String getProductName() {
                return productName;
            }
        }
    }
}
