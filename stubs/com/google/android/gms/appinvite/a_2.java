// Stand-in for a services library's app invites: the invite intent (a_2.a_3) and the ids in its result.
package com.google.android.gms.appinvite;

import android.content.Intent;

public class a_2 {
    public static final String ACTION_INVITE = "com.google.android.gms.appinvite.INVITE";
    public static final String EXTRA_TITLE = "com.google.android.gms.appinvite.TITLE";
    public static final String EXTRA_MESSAGE = "com.google.android.gms.appinvite.MESSAGE";
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.INVITATION_IDS";

    /** The invitation ids that an invite result carries. */
    public static String[] a(int resultCode, Intent data) {
        return data.getStringArrayExtra(EXTRA_INVITATION_IDS);
    }

    public static class a_3 {
        private final Intent intent;

        public a_3(String title) {
            intent = new Intent(ACTION_INVITE).putExtra(EXTRA_TITLE, title);
        }

        public a_3 a(String message) {
            intent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        public Intent a() {
            return intent;
        }
    }
}
