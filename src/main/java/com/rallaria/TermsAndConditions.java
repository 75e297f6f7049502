package com.rallaria;

import android.text.Html;
import android.widget.TextView;

/**
 * Shows a page the server sent (the "content" extra) under its title (the "name" extra).
 */
public class TermsAndConditions extends MainActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_terms_conditions;
    }

    /**
     * Both extras are expected from the caller. The content is read as HTML, so its tags are
     * rendered.
     */
    @Override
    public void Initialize() {
        ((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.txt_content)).setText(Html.fromHtml(getIntent().getStringExtra("content")));
    }
}
