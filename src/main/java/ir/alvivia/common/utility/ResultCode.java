/*
 * Holds one shared integer constant, 200, for use as a request code.
 */
package ir.alvivia.common.utility;

public class ResultCode {

    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
}
