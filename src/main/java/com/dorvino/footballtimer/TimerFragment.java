/*
 * Runs a match screen with a home and guest score, a match chronometer that counts up, and a
 * goalkeeper countdown that can pause. onCreate reads every setting once, and onCreateView and the
 * countdown built in onActivityCreated use those values. onClick then moves between stopped,
 * running and paused by changing the start, pause, stop and settings buttons and the chronometer
 * and countdown together. The shared flags chronometerStarted and chronometerPaused decide whether
 * a start click begins a new match or resumes one, whether the alarm sounds, and whether a
 * restarted countdown runs or waits.
 */
package com.dorvino.footballtimer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvino.footballtimer.utils.AppSettings;
import com.dorvino.footballtimer.utils.CountDownTimerWithPause;
import com.dorvino.footballtimer.utils.TimeUtils;

public class TimerFragment extends BaseFragment
        implements View.OnClickListener, Chronometer.OnChronometerTickListener {

    /**
     * Settings are copied into these fields in onCreate, so changes saved later have no effect
     * until a new fragment is created.
     */
    private AppSettings appSettings;
    private long GOALKEEPER_CHANGE_TIME_MS;
    private long MATCH_TIME_MS;

    private boolean IS_DARK_THEME;
    private boolean IS_AUTO_CHANGE_GOALKEEPER_ENABLED;

    private TextView txtScoreHome;
    private TextView txtScoreGuest;

    private Chronometer chronometerMatch;

    private TextView txtGoalkeeperTime;
    private TextView txtMatchTimeValue;
    private TextView txtGoalkeeperChangeTimeValue;

    private ImageButton btnTimerStart;
    private ImageButton btnTimerPause;
    private ImageButton btnTimerStop;
    private ImageButton btnSettings;
    private ImageButton btnChangeGoalkeeper;

    private MediaPlayer mpGoalkeeper;
    private MediaPlayer mpMatch;

    private int scoreHome = 0;
    private int scoreGuest = 0;

    private boolean chronometerStarted = false;
    private boolean chronometerPaused = false;
    /**
     * chronometerBeginTime is the elapsedRealtime the match counts from, and chronometerDeltaTime
     * is the elapsed match time saved at the last pause. Resuming moves the begin time so that the
     * elapsed time carries on from the saved value.
     */
    private long chronometerBeginTime;
    private long chronometerDeltaTime;
    private long chronometerTimeMs;

    /**
     * Makes sure the warning layout and alarm happen only once in each final-five-seconds window
     * of the countdown. It is cleared on any tick outside that window.
     */
    protected boolean soundChangeGoalkeeperAlreadyPlayed = false;
    private CountDownTimerWithPause countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // appSettings is created in onCreate, which the fragment lifecycle runs before
        // onCreateView, so the themed layout id is already available here.
        View v = inflater.inflate(appSettings.getThemedLayoutResId(), container, false);

        View btnScoreHomePlus = v.findViewById(R.id.btn_score_home_plus);
        btnScoreHomePlus.setOnClickListener(this);

        View btnScoreHomeMinus = v.findViewById(R.id.btn_score_home_minus);
        btnScoreHomeMinus.setOnClickListener(this);

        View btnScoreGuestPlus = v.findViewById(R.id.btn_score_guest_plus);
        btnScoreGuestPlus.setOnClickListener(this);

        View btnScoreGuestMinus = v.findViewById(R.id.btn_score_guest_minus);
        btnScoreGuestMinus.setOnClickListener(this);

        btnTimerStart = (ImageButton) v.findViewById(R.id.btn_timer_start);
        btnTimerPause = (ImageButton) v.findViewById(R.id.btn_timer_pause);
        btnTimerStop = (ImageButton) v.findViewById(R.id.btn_timer_stop);
        btnSettings = (ImageButton) v.findViewById(R.id.btn_settings);

        btnTimerStart.setOnClickListener(this);
        btnTimerPause.setOnClickListener(this);
        btnTimerStop.setOnClickListener(this);
        btnSettings.setOnClickListener(this);

        txtMatchTimeValue = (TextView) v.findViewById(R.id.chronometer_match_title);
        txtMatchTimeValue.setTypeface(tf);
        txtMatchTimeValue.setText(getString(R.string.match_time_value, TimeUtils.convertMilliSecondsToMmSs(MATCH_TIME_MS)));

        txtGoalkeeperChangeTimeValue = (TextView) v.findViewById(R.id.goalkeeper_change_time_title);
        txtGoalkeeperChangeTimeValue.setTypeface(tf);
        txtGoalkeeperChangeTimeValue.setText(getString(R.string.goalkeeper_change_time_value, TimeUtils.convertMilliSecondsToMmSs(GOALKEEPER_CHANGE_TIME_MS)));

        TextView txtTitleHome = (TextView) v.findViewById(R.id.home_title);
        txtTitleHome.setTypeface(tf);
        TextView txtTitleGuest = (TextView) v.findViewById(R.id.guest_title);
        txtTitleGuest.setTypeface(tf);

        txtScoreHome = (TextView) v.findViewById(R.id.score_home);
        txtScoreGuest = (TextView) v.findViewById(R.id.score_guest);

        txtScoreHome.setOnClickListener(this);
        txtScoreGuest.setOnClickListener(this);

        txtScoreHome.setTypeface(tf);
        txtScoreGuest.setTypeface(tf);

        btnChangeGoalkeeper = (ImageButton) v.findViewById(R.id.btn_goalkeeper);
        btnChangeGoalkeeper.setOnClickListener(this);

        chronometerMatch = (Chronometer) v.findViewById(R.id.chronometer_match);
        chronometerMatch.setOnClickListener(this);
        chronometerMatch.setOnChronometerTickListener(this);
        chronometerMatch.setTypeface(tf);

        txtGoalkeeperTime = (TextView) v.findViewById(R.id.chronometer_goalkeeper);
        // Before the first countdown tick, the goalkeeper display shows the full change interval.
        txtGoalkeeperTime.setText(TimeUtils.convertMilliSecondsToMmSs(GOALKEEPER_CHANGE_TIME_MS));
        txtGoalkeeperTime.setTypeface(tf);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appSettings = new AppSettings(getActivity());
        GOALKEEPER_CHANGE_TIME_MS = appSettings.getGoalkeeperChangeTimeMs();
        MATCH_TIME_MS = appSettings.getMatchTimeMs();
        IS_DARK_THEME = appSettings.isDarkTheme();
        IS_AUTO_CHANGE_GOALKEEPER_ENABLED = appSettings.isAutoChangeGoalkeeperEnabled();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The countdown covers one goalkeeper interval and ticks once a second. It is created only
        // here, so onDestroy and every click handler depend on onActivityCreated having run.
        countDownTimer = new CountDownTimerWithPause(GOALKEEPER_CHANGE_TIME_MS, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // With auto change on, a tick with 5000 ms or less left changes the display into a
                // clickable yellow "change" marker and plays the alarm once. For example, with a
                // 60000 ms interval the warning appears at the tick near 5000 ms. With auto change
                // off this branch never runs, and the countdown text just counts down.
                if (millisUntilFinished <= 5000 && IS_AUTO_CHANGE_GOALKEEPER_ENABLED) {
                    if (!soundChangeGoalkeeperAlreadyPlayed) {
                        soundChangeGoalkeeperAlreadyPlayed = true;
                        btnChangeGoalkeeper.setVisibility(View.GONE);
                        txtGoalkeeperTime.setTextColor(Color.BLACK);
                        txtGoalkeeperTime.setBackgroundResource(R.drawable.background_yellow_rounded);
                        txtGoalkeeperTime.setText(R.string.change);
                        txtGoalkeeperTime.setOnClickListener(TimerFragment.this);
                        playChangeGoalkeeperSound();
                    }
                } else {
                    soundChangeGoalkeeperAlreadyPlayed = false;
                    btnChangeGoalkeeper.setVisibility(View.VISIBLE);
                    txtGoalkeeperTime.setTextColor(IS_DARK_THEME
                            ? Color.YELLOW
                            : Color.WHITE);
                    txtGoalkeeperTime.setBackgroundResource(0);
                    txtGoalkeeperTime.setOnClickListener(null);
                    // Outside the warning window the countdown shows as mm:ss, and the click
                    // listener is removed so the plain time can't be tapped.
                    txtGoalkeeperTime.setText(TimeUtils.convertMilliSecondsToMmSs(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                // With auto change on, the end of the interval restarts the countdown at once,
                // because the warning was already shown during the last five seconds. With it off,
                // the warning appears only now and stays until the user taps it, which goes
                // through onClick to changeGoalkeeperButtonPressed.
                if (IS_AUTO_CHANGE_GOALKEEPER_ENABLED) {
                    changeGoalkeeperButtonPressed();
                } else {
                    btnChangeGoalkeeper.setVisibility(View.GONE);
                    txtGoalkeeperTime.setTextColor(Color.BLACK);
                    txtGoalkeeperTime.setBackgroundResource(R.drawable.background_yellow_rounded);
                    txtGoalkeeperTime.setText(R.string.change);
                    txtGoalkeeperTime.setOnClickListener(TimerFragment.this);
                    playChangeGoalkeeperSound();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Stops countdown callbacks so that they don't touch this fragment's views after it is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    protected void playChangeGoalkeeperSound() {
        try {
            // The alarm plays only while a match is running, so a countdown that finishes after a
            // stop stays silent. Each call creates a new player and releases it when playback
            // completes.
            if (chronometerStarted) {
                mpGoalkeeper = MediaPlayer.create(getActivity(), R.raw.alarm_01);
                mpGoalkeeper.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mpGoalkeeper.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void playFinalWhistleSound() {
        try {
            // The whistle plays at the end of a match, before the stop resets the flags. Its
            // player is released on completion in the same way.
            mpMatch = MediaPlayer.create(getActivity(), R.raw.whistle);
            mpMatch.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mpMatch.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        ((BaseActivity) getActivity()).startImmersiveMode();

        switch (v.getId()) {
            case R.id.btn_score_home_minus:
                // Each score is kept between 0 and 99 inclusive, so a press at a limit just
                // redraws the unchanged score.
                if (scoreHome > 0) {
                    scoreHome--;
                }
                refreshScores();
                break;

            case R.id.btn_score_home_plus:
                if (scoreHome < 99) {
                    scoreHome++;
                }
                refreshScores();
                break;

            case R.id.btn_timer_start:

                // toggle buttons
                btnTimerStart.setVisibility(View.GONE);
                btnTimerPause.setVisibility(View.VISIBLE);
                btnTimerStop.setVisibility(View.GONE);
                btnSettings.setVisibility(View.GONE);

                // A stopped match starts from zero. cancel() before start() makes the goalkeeper
                // countdown begin a full interval even if an earlier one was still pending.
                if (!chronometerStarted) {
                    //start a new chronometer
                    chronometerBeginTime = SystemClock.elapsedRealtime();
                    chronometerDeltaTime = 0;

                    chronometerMatch.setBase(chronometerBeginTime);
                    chronometerMatch.start();

                    chronometerStarted = true;
                    chronometerPaused = false;

                    //start GoalkeeperCountDown
                    countDownTimer.cancel();
                    countDownTimer.start();
                } else {
                    // Resuming puts the base back by the saved delta. For example, start at 10000,
                    // pause at 70000 so the delta is 60000, then resume at 100000: the begin time
                    // becomes 40000 and the chronometer carries on from 60 s.
                    chronometerBeginTime = SystemClock.elapsedRealtime() - chronometerDeltaTime;
                    chronometerMatch.setBase(chronometerBeginTime);
                    chronometerMatch.start();

                    chronometerPaused = false;
                    countDownTimer.resume();
                }
                break;

            case R.id.btn_timer_pause:
                // toggle buttons
                btnTimerStart.setVisibility(View.VISIBLE);
                btnTimerPause.setVisibility(View.GONE);
                btnTimerStop.setVisibility(View.VISIBLE);
                btnSettings.setVisibility(View.VISIBLE);

                // save delta
                chronometerDeltaTime = SystemClock.elapsedRealtime() - chronometerBeginTime;
                chronometerMatch.stop();
                chronometerPaused = true;

                countDownTimer.pause();

                break;

            case R.id.btn_timer_stop:
                stopButtonPressed();
                break;

            case R.id.btn_settings:
                preferencesButtonPressed();
                break;

            case R.id.btn_goalkeeper:
                Toast.makeText(getActivity(), R.string.change_goalkeeper, Toast.LENGTH_SHORT).show();
                // falls through to restart the goalkeeper countdown
            case R.id.chronometer_goalkeeper:
                changeGoalkeeperButtonPressed();
                break;

            case R.id.btn_score_guest_minus:
                if (scoreGuest > 0) {
                    scoreGuest--;
                }
                refreshScores();
                break;

            case R.id.btn_score_guest_plus:
                if (scoreGuest < 99) {
                    scoreGuest++;
                }
                refreshScores();
                break;

            default:
                break;
        }
    }

    /**
     * Restarts the goalkeeper interval from its full length. If the match is paused or not
     * started, the new countdown is paused at once, so it waits for the next start or resume.
     */
    private void changeGoalkeeperButtonPressed() {
        countDownTimer.cancel();
        countDownTimer.start();

        // check if chronometer is paused or not started yet and pause the
        // counter timer
        if (chronometerPaused || !chronometerStarted) {
            countDownTimer.pause();
        }
    }

    /**
     * Scores are kept. chronometerStarted goes back to false, so the next start click begins a
     * fresh match instead of resuming, and chronometerDeltaTime is cleared there.
     */
    private void stopButtonPressed() {
        chronometerStarted = false;
        chronometerPaused = false;

        // toggle buttons
        btnTimerStart.setVisibility(View.VISIBLE);
        btnTimerPause.setVisibility(View.GONE);
        btnTimerStop.setVisibility(View.GONE);
        btnSettings.setVisibility(View.VISIBLE);

        chronometerMatch.stop();
        // Setting the base to the current time makes the stopped chronometer display zero elapsed
        // time.
        chronometerMatch.setBase(SystemClock.elapsedRealtime());

        countDownTimer.cancel();
    }

    private void preferencesButtonPressed() {

        // Opening settings finishes this activity and loses the running match, so a started match
        // asks for confirmation first. A stopped one opens settings directly.
        if (chronometerStarted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(R.string.preferences);
            builder.setMessage(R.string.preferences_confirm_message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showPreferences();
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            showPreferences();
        }
    }

    private void refreshScores() {
        txtScoreHome.setText(Integer.toString(scoreHome));
        txtScoreGuest.setText(Integer.toString(scoreGuest));
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Elapsed match time is measured from chronometerBeginTime and not read from the widget,
        // so it counts correctly after resumes. For example, with a 1200000 ms match a tick at
        // 1201000 ms elapsed triggers the end. The chronometerStarted check keeps a tick that
        // arrives after a stop from ending the match again.
        chronometerTimeMs = SystemClock.elapsedRealtime() - chronometerBeginTime;
        Log.d("onChronometerTick", "onChronometerTick: " + chronometerTimeMs);
        if (chronometerTimeMs > MATCH_TIME_MS && chronometerStarted) {

            playFinalWhistleSound();
            stopButtonPressed();
        }
    }

    private void showPreferences() {

        Intent i = new Intent(getActivity(), PreferencesActivity.class);
        startActivity(i);

        // The main activity finishes here, and PreferencesActivity.finish starts it again, which
        // recreates this fragment with the new settings.
        getActivity().finish();
    }
}
