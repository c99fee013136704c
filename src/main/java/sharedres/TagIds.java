package sharedres;

import com.ixvotro.dicemobile.R;

/**
 * Ids of the tags that the X-Ray screens' views carry.
 */
public final class TagIds {
    public static int fragment_title_tag = R.id.fragment_title_tag;
}
