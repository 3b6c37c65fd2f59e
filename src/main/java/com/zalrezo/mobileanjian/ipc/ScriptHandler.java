/*
 * Moves script events and UI work onto the handler's looper thread. Each public method packs its
 * data into a Message with its own what-code, and handleMessage dispatches on that code: toasts go
 * to a single reused FloatMessageView, start and stop events go to the observer list and the
 * listener, float positions go to a callback, and serialized UI commands go to
 * UiCommandDispatcher. setObservers must run before any stop is posted, because the stop case
 * iterates observers without a null check.
 */
package com.zalrezo.mobileanjian.ipc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrezo.mobileanjian.ipc.interfaces.OnScriptListener;
import com.zalrezo.mobileanjian.ipc.interfaces.OnUiUpdateCallback;
import com.zalrezo.mobileanjian.ipc.interfaces.ScriptStateObserver;
import com.zalrezo.mobileanjian.ipc.share.proto.UiMessage;
import com.zalrezo.mobileanjian.ipc.ui.UiCommandDispatcher;
import com.zalrezo.mobileanjian.ipc.view.FloatMessageView;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Vector;

/**
 * 脚本执行状态处理
 */
public class ScriptHandler extends Handler {

    private static final int MSG_SHOW_TOAST = 1;            //Toast 消息
    private static final int MSG_START_SCRIPT = 2;          //脚本开始
    private static final int MSG_STOP_SCRIPT = 3;           //脚本停止
    private static final int MSG_SHOW_RES_TOAST = 4;
    private static final int MSG_UPDATE_FLOAT_POS = 16;     //更新悬浮信息界面显示位置
    private static final int MSG_UI_COMMAND = 17;           //UI 命令

    private Context context = null;
    /**
     * This list is assigned only by setObservers and is iterated on the handler thread for the
     * start and stop messages.
     */
    private Vector<ScriptStateObserver> observers;
    private OnScriptListener scriptListener;
    private FloatMessageView floatView = null;
    private UiCommandDispatcher uiController;
    private OnUiUpdateCallback uiUpdateCallback;

    public ScriptHandler(Context c) {
        context = c;
        // A single float view is created once and reused; each message only changes its text,
        // position and duration.
        floatView = FloatMessageView.makeText(c, "", 2);
        uiController = new UiCommandDispatcher(c);
    }

    public void showMessage(String text) {
        // The position and duration are both passed as -1 and reach floatView.show unchanged.
        postMessage(text, -1, -1);
    }

    public void showMessageRes(int resId) {
        showMessage(context.getString(resId));
    }

    public void postMessage(String text, int pos, int displayDuration) {
        obtainMessage(MSG_SHOW_TOAST, pos, displayDuration, text).sendToTarget();
    }

    public void setObservers(Vector<ScriptStateObserver> observers, OnScriptListener listener) {
        // A null list is ignored, and in that case no start message is sent.
        if (observers != null) {
            this.observers = observers;
            this.scriptListener = listener;
            sendEmptyMessage(MSG_START_SCRIPT);
        }
    }

    public void notifyScriptStopped(int error) {
        // The error code travels in arg1 and reaches every observer and the listener as
        // onStopScript's argument.
        obtainMessage(MSG_STOP_SCRIPT, error, 0).sendToTarget();
    }

    public void updateFloatViewPos(OnUiUpdateCallback callback, float pos, int displayDuration) {
        if (callback != null) {
            uiUpdateCallback = callback;
            // Message arguments are ints, so the position is sent in hundredths and any extra
            // precision is truncated. For example, 0.456 becomes 45 and is read back as 0.45.
            obtainMessage(MSG_UPDATE_FLOAT_POS, (int)(pos * 100), displayDuration).sendToTarget();
        }
    }

    public void postUiCommand(Object cmd) {
        // cmd must be a protobuf ByteString; handleMessage casts it and parses it as CommandToUi.
        obtainMessage(MSG_UI_COMMAND, cmd).sendToTarget();
    }

    private void showFloatMessage(String msg, int pos, int displayDuration) {
        floatView.show(msg, pos, displayDuration);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_TOAST:
                showFloatMessage((String) msg.obj, msg.arg1, msg.arg2);
                break;
            case MSG_START_SCRIPT:
                // Observers are notified before the listener, both here and in the stop case.
                for (ScriptStateObserver observer : observers) {
                    observer.onStartScript();
                }
                if (scriptListener != null) {
                    scriptListener.onStartScript();
                }
                break;
            case MSG_STOP_SCRIPT:
                // The UI dispatcher is reset before any observer learns that the script has
                // stopped.
                uiController.reset();
                for (ScriptStateObserver observer : observers) {
                    observer.onStopScript(msg.arg1);
                }
                if (scriptListener != null) {
                    scriptListener.onStopScript(msg.arg1);
                }
                break;
            case MSG_UPDATE_FLOAT_POS:
                // The callback stored by the most recent updateFloatViewPos call is the one used.
                uiUpdateCallback.onUpdateFloatViewPos((float) msg.arg1 / 100, msg.arg2);
                break;
            case MSG_UI_COMMAND:
                try {
                    UiMessage.CommandToUi command = UiMessage.CommandToUi.parseFrom((ByteString) msg.obj);
                    if (command != null) uiController.dispatch(command);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Every message, whatever its code, is also passed to the base Handler.
        super.handleMessage(msg);
    }

}
