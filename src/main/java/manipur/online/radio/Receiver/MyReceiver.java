package manipur.online.radio.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import manipur.online.radio.Activity.PlayerService;
import manipur.online.radio.SharedPref.SharedPref;

/**
 * The sleep timer's alarm (BaseActivity.opneTimer): stops playback and clears the timer in
 * SharedPref, which BaseActivity's countdown watches.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new SharedPref(context).setSleepTime(false, 0, 0);
        Intent stop = new Intent(context, PlayerService.class);
        stop.setAction(PlayerService.ACTION_STOP);
        context.startService(stop);
    }
}
