package com.play.protocol;

import android.content.Context;

/**
 * Whether the player has agreed to the privacy protocol. The game's privacy dialog stores true
 * under "isAgreeProtocol" in the "SharedInfo" preferences; until then it reads false.
 */
public class SharedInfoService {

    private final Context context;

    private SharedInfoService(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new object that holds the given context and keeps no value of its own.
     */
    public static SharedInfoService getInstance(Context context) {
        return new SharedInfoService(context);
    }

    public boolean getIsAgreeProtocol() {
        // The preferences are read on every call, so a newly stored agreement shows at once. A
        // missing key reads false.
        return context.getSharedPreferences("SharedInfo", Context.MODE_PRIVATE).getBoolean("isAgreeProtocol", false);
    }
}
