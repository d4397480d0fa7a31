package update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Random;

import app.scan.MalwareDatabaseUpdater;

/**
 * Owns the service's update and package receivers and requests the signature database.
 */
public class UpdateManager {
    /**
     * Ids a request is tagged with; the answer is broadcast with them.
     */
    public static final int[] CANDIDATE_IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    public static final String ACTION_DATABASE = "com.garbeto.spywarescanner.malware_database";

    public final Context context;
    public final Random random = new Random();
    public BroadcastReceiver malwareReceiver;
    public BroadcastReceiver packageReceiver;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * Downloads the signature file and broadcasts it, tagged with the ids, to MalwareUpdateReceiver.
     */
    public void requestDatabase(final ArrayList<Integer> ids) {
        // Both outcomes answer, so a waiting receiver always gets a broadcast.
        MalwareDatabaseUpdater.download(context, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answer(ids, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                answer(ids, null);
            }
        });
    }

    public final void answer(ArrayList<Integer> ids, String signatures) {
        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent(ACTION_DATABASE).setPackage(context.getPackageName());
        // The ids go back unchanged so a receiver can match the answer to its request.
        intent.putIntegerArrayListExtra("ids", ids);
        // Null after a download error, which marks the failure.
        intent.putExtra("signatures", signatures);
        context.sendBroadcast(intent);
    }
}
