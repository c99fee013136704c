package sharedres;

import com.ixvotro.dicemobile.R;

/** Texts of the places that X-Ray shares to. */
public final class ShareTargetIds {
    public static int xray_btn_share_target_file = R.string.xray_btn_share_target_file;
}
