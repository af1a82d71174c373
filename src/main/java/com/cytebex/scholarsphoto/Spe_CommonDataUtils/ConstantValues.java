package com.cytebex.scholarsphoto.Spe_CommonDataUtils;

/**
 * Request codes shared by the screens. They differ from the literal codes the screens use
 * (84, 100, 108, 191, 292, 393, 444, 555, 777, 999) and from the cropper's (200, 203).
 */
public class ConstantValues {

    /**
     * SpeAct_Main also asks for READ_EXTERNAL_STORAGE under this code when a picked Uri needs it,
     * and resumes that Uri in this code's branch.
     */
    public static final int cameraPermissionRequest = 0;
    public static final int albumPermissionRequest = 1;
    public static final int pickPermissionRequest = 2;
    public static final int editorPermissionRequest = 3;
    public static final int albumActivityRequest = 4;
    public static final int REQUEST_STORAGE_PERMISSION = 5;
    public static final int stickerTextPermissionRequest = 6;
}
