package net.jalvovia.cache;

public interface ResponseListener {
    void onStatus(int statusCode, int length, int progress, String url);

    void setListener(TransferEvent event);

    void onData(byte[] buffer, int length);

    void onComplete();

    void onCertificate(CertificateInfo certificate);

    void onError(int errorCode, String errorMessage);

    boolean onVerify(TrustResult result);
}
