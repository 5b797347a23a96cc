/*
 * Shows one of two policy pages inside an AgentWeb-hosted WebView that fills the lay_content
 * container. The choice comes from the "type" string extra: "user" selects the privacy policy
 * title and page, and any other value selects the children's privacy protection policy. The
 * WebView is destroyed when the activity is destroyed.
 */
package com.torvoria.magicear.book.huawei;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;

public class UrlActivity extends AppCompatActivity {

    private LinearLayout lay;
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);

        lay = findViewById(R.id.lay_content);
        String url = null;
        // The intent must carry a "type" extra. getStringExtra returns null when the extra is
        // absent, and calling equals on that null throws.
        if (getIntent().getStringExtra("type").equals("user")){
            TextView text = findViewById(R.id.grouping_title);
            text.setText("隐私政策");
            url = "http://company.example/PrivacyPolicy.html";
        }else {
            TextView text = findViewById(R.id.grouping_title);
            text.setText("儿童隐私保护政策");
            url = "http://company.example/ChildrenPrivacyPolicy.html";
        }

        // Places the WebView into lay at full width and height, adds the default loading
        // indicator, and starts loading the chosen url.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent( lay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);

    }


    @Override
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy to release its resources along with the
        // activity.
        mAgentWeb.getWebCreator().getWebView().destroy();
        super.onDestroy();
    }

    public void onBack(View view){
        finish();
    }
}
