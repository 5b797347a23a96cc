/*
 * Taps the second question in HelpActivity, opens the AnswerActivity it started, and checks the
 * answer text shown for each topic tab.
 */
package com.torvoria.magicear.book.huawei;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The help question list opens AnswerActivity, whose topic tabs switch the answers. */
public class HelpTest extends Host {

    @Test
    public void questionOpensAnswersAndTabsSwitch() throws Exception {
        tap(open(HelpActivity.class, new Intent()), R.id.quest_2);
        Activity answer = follow();
        assertEquals(AnswerActivity.class, answer.getClass());
        // The question passes its number as a string extra, and topic 2 is shown before any tab is
        // tapped.
        assertEquals("2", answer.getIntent().getStringExtra("type"));
        TextView content = answer.findViewById(R.id.content);
        int[] tabs = {R.id.question_hot, R.id.question_other, R.id.question_away};
        String[] topics = {"听绘本是什么意思", "一定要登录", "如何下载绘本"};
        assertTrue(content.getText().toString().contains(topics[2]));
        // tabs[i] and topics[i] pair up, so tapping the first tab must show the first topic.
        for (int i = 0; i < tabs.length; i++) {
            tap(answer, tabs[i]);
            assertTrue(content.getText().toString().contains(topics[i]));
        }
    }
}
