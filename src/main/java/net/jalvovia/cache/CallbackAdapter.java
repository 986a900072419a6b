package net.jalvovia.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class CallbackAdapter implements ResponseListener {
    private String path;
    private boolean deleteFile;
    private FileOutputStream out;
    private int statusCode;
    private int length;
    private int progress;
    private String url;
    private CertificateInfo certificate;
    private TransferEvent event;

    public CallbackAdapter() { }

    @Override
    public void onStatus(int statusCode, int length, int progress, String url) {
        this.statusCode = statusCode;
        this.length = length;
        this.progress = progress;
        this.url = url;
        closeQuietly();
    }

    public void reset() {
        closeQuietly();
        statusCode = 0;
        length = 0;
        progress = 0;
        url = null;
        certificate = null;
        event = null;
    }

    @Override
    public void setListener(TransferEvent event) {
        this.event = event;
    }

    public void configure(String filePath, boolean deleteFile) {
        closeQuietly();
        this.path = filePath;
        this.deleteFile = deleteFile;
    }

    @Override
    public void onData(byte[] buffer, int length) {
        if (path == null) return;
        try {
            if (out == null) out = new FileOutputStream(path);
            out.write(buffer, 0, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onComplete() {
        if (path == null) return;
        try {
            if (out == null) out = new FileOutputStream(path);
            out.flush();
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            out = null;
        }
    }

    @Override
    public void onCertificate(CertificateInfo certificate) {
        this.certificate = certificate;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        closeQuietly();
        if (deleteFile && path != null) new File(path).delete();
    }

    @Override
    public boolean onVerify(TrustResult result) {
        return false;
    }

    private void closeQuietly() {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }
}
