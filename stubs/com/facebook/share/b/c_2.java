// Stand-in for a social SDK's link share content, built by c_2.a_2.
package com.facebook.share.b;

import android.net.Uri;

public class c_2 {
    public final Uri link;

    c_2(Uri link) {
        this.link = link;
    }

    public static class a_2 {
        private Uri link;

        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        public c_2 a() {
            return new c_2(link);
        }
    }
}
