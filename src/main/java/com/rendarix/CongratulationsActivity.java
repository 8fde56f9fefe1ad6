/*
 * Shows the completion screen once a challenge ends: it puts a superscript mark in a text view,
 * picks the 14-day or 24-day challenge text from the stored phase, and opens the assessment
 * details screen with a "from" extra of "congratulations". Back presses go through a confirm
 * dialog instead of closing the screen directly.
 */
package com.rendarix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.rendarix.assessment.AssessmentDetailsActivity;
import com.rendarix.community.TagConstants;
import com.rendarix.utils.AppDialogUtils;

public class CongratulationsActivity extends SuperActivity implements TagConstants {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulations);
        TextView txt = (TextView) findViewById(R.id.textview_supertext);
        TextView txtChallenge = (TextView) findViewById(R.id.tvChallengeTypeText);
        String superScript = "\u00ae";
        String htmlString = "<sup>" + superScript + "</sup>.";
        txt.setText(Html.fromHtml(htmlString));
        // A missing "phase_id" reads as 1, and any value other than CHALLENGE_14 falls to the
        // 24-day text.
        int phaseId = getSharedPreference().getInt("phase_id", 1);
        if (phaseId == CHALLENGE_14) {
            txtChallenge.setText(getString(R.string.challenge_14_day));
        } else {
            txtChallenge.setText(getString(R.string.challenge_24_day));
        }
        findViewById(R.id.enter_final_assessment_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CongratulationsActivity.this, AssessmentDetailsActivity.class);
                intent.putExtra("from", "congratulations");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the screen closes only through finish on a
        // positive answer; the check keeps a second dialog from opening while one is already
        // showing.
        if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
            AppDialogUtils.setAlertDialog(CongratulationsActivity.this, getString(R.string.rendarix_text), getResources().getString(R.string.confirm_dialog_exit_message), getString(android.R.string.ok), getString(android.R.string.cancel), new AlertCallback() {
                @Override
                public void alertAction(boolean isPositive) {
                    if (isPositive) {
                        finish();
                    }
                }
            });
        }
    }
}
