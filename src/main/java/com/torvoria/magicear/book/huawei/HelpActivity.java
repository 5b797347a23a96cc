/*
 * Help screen whose seven tappable views each open AnswerActivity with a different question code.
 * The four question rows and three category labels are wired in onCreate to lookerquestion, which
 * passes the code as a string extra. The codes run from "1" to "7" in the order the listeners are
 * set.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;

public class HelpActivity extends AppCompatActivity {
    private  TextView question_away;
    private  TextView question_hot;
    private  TextView question_other;

    private LinearLayout quest_1;
    private LinearLayout quest_2;
    private LinearLayout quest_3;
    private LinearLayout quest_4;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Colors the status bar with the B1 color resource before the views are wired.
        StatusBarUtil.setStatusBar(getResources().getColor(R.color.B1),getWindow());

        quest_1=findViewById(R.id.quest_1);
        quest_2=findViewById(R.id.quest_2);
        quest_3=findViewById(R.id.quest_3);
        quest_4=findViewById(R.id.quest_4);
        question_away=findViewById(R.id.question_away);
        question_hot=findViewById(R.id.question_hot);
        question_other=findViewById(R.id.question_other);

        quest_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookerquestion("1");
            }
        });
        quest_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookerquestion("2");
            }
        });
        quest_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookerquestion("3");
            }
        });
        quest_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookerquestion("4");
            }
        });
        // The three category labels continue the numbering after the four rows: question_away
        // sends "5", question_hot "6" and question_other "7".
        question_away.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookerquestion("5");
            }
        });
        question_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookerquestion("6");
            }
        });
        question_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookerquestion("7");
            }
        });





    }
    /**
     * Each call starts a new AnswerActivity carrying only the code, under the extra name type.
     */
    void  lookerquestion(String type){
        Intent intent = new Intent(HelpActivity.this,AnswerActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }
    /**
     * Public with a single View parameter, the signature Android requires for a handler named in a
     * layout's onClick attribute; it only closes the screen.
     */
    public void onBack(View view){
       finish();
    }
}
