package net.jalvovia.cache;

public class CallbackAdapter implements ResponseListener {
    public CallbackAdapter() { throw new RuntimeException("Stub!"); }

    @Override
    public void onStatus(int statusCode, int length, int progress, String url) { throw new RuntimeException("Stub!"); }

    public void reset() { throw new RuntimeException("Stub!"); }

    @Override
    public void setListener(TransferEvent event) { throw new RuntimeException("Stub!"); }

    public void configure(String filePath, boolean deleteFile) { throw new RuntimeException("Stub!"); }

    @Override
    public void onData(byte[] buffer, int length) { throw new RuntimeException("Stub!"); }

    @Override
    public void onComplete() { throw new RuntimeException("Stub!"); }

    @Override
    public void onCertificate(CertificateInfo event) { throw new RuntimeException("Stub!"); }

    @Override
    public void onError(int errorCode, String errorMessage) { throw new RuntimeException("Stub!"); }

    @Override
    public boolean onVerify(TrustResult event) { throw new RuntimeException("Stub!"); }
}
