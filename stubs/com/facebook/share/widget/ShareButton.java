// Stand-in for a social SDK's share button: with no such app here, a tap hands the link to the
// system's share chooser.
package com.facebook.share.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.b.c_2;

public class ShareButton extends Button {
    private c_2 content;

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> share());
    }

    public void setShareContent(c_2 content) {
        this.content = content;
    }

    private void share() {
        if (content == null) return;
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, content.link.toString());
        getContext().startActivity(Intent.createChooser(send, null));
    }
}
