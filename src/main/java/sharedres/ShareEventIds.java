package sharedres;

import com.ixvotro.dicemobile.R;

/** The kinds of data that X-Ray shares. */
public final class ShareEventIds {
    public static int xray_share_events_type = R.array.xray_share_events_type;
}
