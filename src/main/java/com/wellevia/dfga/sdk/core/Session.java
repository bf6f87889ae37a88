/*
 * Holds one process-wide analytics session id, a random UUID, which is created lazily and replaced
 * once it is older than an hour. getSession is the only method that creates or renews it, and it
 * sets firstTime when it creates the first id. getInstance uses double-checked locking on a
 * volatile field.
 */
package com.wellevia.dfga.sdk.core;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.UUID;

public class Session {
    private String session;
    private long sessionStartTime;
    private boolean firstTime;
    private static volatile Session instance = null;
    private boolean fromBackground = true;

    private Session(){
    }

    public static Session getInstance(){
        if (instance == null) {
            synchronized (Session.class){
                if (instance == null) {
                    instance = new Session();
                }
            }
        }

        return instance;
    }
    
    public synchronized String getSession(){
        LogUtils.logError("getSession() IN session:" + this.session);

        // 如果session为空或者超过上次session超时时间
        if (TextUtils.isEmpty(this.session)){
            // firstTime is set only when no id exists yet, which is the first call in this
            // process; it is never reset, so later renewals leave it true.
            firstTime = true;
            renewSession();
        }else {
            if (isSessionExpired()){
                renewSession();
            }
        }
        
        LogUtils.logError("getSession() OUT session:" + this.session);
        return this.session;
    }

    // session超时时间为1小时
    private boolean isSessionExpired(){
        // Age is measured from creation, not from last use, so a session expires 3,600,000 ms (one
        // hour) after it was created even if it is requested constantly.
        return (System.currentTimeMillis() - this.sessionStartTime) > 3600000L;
    }
    
    private void renewSession(){
        this.session = UUID.randomUUID().toString();
        this.sessionStartTime = System.currentTimeMillis();
    }

    public boolean getFromBackground() {
        return fromBackground;
    }

    public boolean getFirstTime() {
        return firstTime;
    }
}
