package tech.belnevex.core.permission;

import android.Manifest;

public final class Permission {
    public static final String[] CAMERA = new String[]{Manifest.permission.CAMERA};
    public static final String[] STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CONTACTS = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};

    private Permission() {
    }
}
