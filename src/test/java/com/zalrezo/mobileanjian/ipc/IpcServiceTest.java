/*
 * Exercises IpcService with the stub engine and reads overlays through Host.shownTexts. Script
 * handler work is posted to the main looper, so a test either checks that nothing shows yet or
 * calls shown(), which idles first. heard records the listener's start and stop codes in order.
 */
package com.zalrezo.mobileanjian.ipc;

import static java.util.Arrays.asList;
import static com.zalrezo.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.protobuf.ByteString;
import com.zalrezo.Host;
import com.zalrezo.mobileanjian.ipc.interfaces.OnScriptListener;
import com.zalrezo.mobileanjian.ipc.share.proto.UiMessage;
import com.zalrezo.rootipc.R;
import com.zalrezo.rootipc.ScriptEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IpcServiceTest {

    private final IpcService service = Robolectric.buildService(IpcService.class).create().get();
    private final ScriptEngine engine = service.getEngine();
    private final List<Object> heard = new ArrayList<>();
    private final OnScriptListener listener = new OnScriptListener() {
        @Override
        public void onStartScript() {
            heard.add("start");
        }

        @Override
        public void onStopScript(int error) {
            heard.add(error);
        }
    };

    private List<String> shown() {
        idle(0);
        return Host.shownTexts(service);
    }

    private static ByteString label(int id, String text) {
        // pos 40 places every test label 40 px from the top, which reads back as " @40".
        return UiMessage.CommandToUi.newBuilder().setId(id).setText(text).setPos(40).build().toByteString();
    }

    @Test
    public void floatMessagesShowOnHandlerThreadAtPositionForTime() {
        service.getScriptHandler().postMessage("第 2 关", 120, 3);
        // Nothing shows yet because postMessage only posts; the idle inside shown() runs it.
        assertEquals(asList(), Host.shownTexts(service));
        assertEquals(asList("第 2 关 @120"), shown());
        idle(2);
        // Still shown after 2 of the 3 seconds; the third second removes it.
        assertEquals(asList("第 2 关 @120"), shown());
        idle(1);
        // -1, -1: mid-screen, for the handler's default 2 s
        service.getScriptHandler().showMessageRes(R.string.toast_on_stop_script);
        assertEquals(asList("脚本已停止"), shown());
        idle(2);
        assertEquals(asList(), shown());
    }

    @Test
    public void scriptStartTellsObserverAndListenerOnceWhileRunning() {
        engine.start(listener);
        assertEquals(asList("脚本开始运行"), shown());
        engine.start(listener);
        assertEquals(asList("脚本开始运行", "脚本已在运行"), shown());
        assertEquals(asList("start"), heard);
    }

    @Test
    public void scriptStopResetsUiCleansUpBeforeTheMessageAndTellsListener() {
        engine.start(listener);
        engine.uiCommand(label(1, "血量 100"));
        idle(5);
        assertEquals(asList("血量 100 @40"), shown());
        engine.stop(102);
        // Runs only the first posted task, which must already clear the labels and reset the
        // engine before the stop message appears.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(asList(), Host.shownTexts(service));
        // start set speed 2, one touch and recording; the stop returns all three to rest.
        assertEquals("speed 1.0, touches held 0, recording false", engine.state());
        assertEquals(asList("脚本运行失败，错误码 102"), shown());
        assertEquals(asList("start", 102), heard);
    }

    @Test
    public void eachStopCodeShowsItsMessageAndASecondStopNone() {
        for (String line : new String[] {"0 脚本已停止", "105 脚本已停止", "104 脚本校验失败", "108 应用状态异常",
                "109 生成验证令牌失败", "110 账号已在别处登录", "111 应用验证失败", "112 验证令牌已失效", "7"}) {
            // Each row holds a stop code and its expected message; code 7 expects no message at
            // all.
            String[] row = line.split(" ");
            engine.start(listener);
            idle(5);
            engine.stop(Integer.parseInt(row[0]));
            assertEquals(row[0], asList(row).subList(1, row.length), shown());
            idle(5);
            // A second stop must show nothing, even with 102, which as a first stop shows a
            // failure message.
            engine.stop(102);
            assertEquals(row[0], asList(), shown());
        }
    }

    @Test
    public void floatViewPositionGoesTruncatedToCallbackOnHandlerThread() {
        service.getScriptHandler().updateFloatViewPos((pos, displayDuration) -> heard.add(pos + " " + displayDuration), 0.357f, 3);
        assertEquals(asList(), heard);
        idle(0);
        // 0.357 arrives as 0.35, so the value is truncated to two decimals rather than rounded to
        // 0.36.
        assertEquals(asList("0.35 3"), heard);
    }

    @Test
    public void uiCommandsShowChangeAndRemoveLabelsAndBadBytesAreCaught() {
        engine.uiCommand(label(1, "血量 100"));
        engine.uiCommand(label(2, "金币 5"));
        engine.uiCommand(label(1, "血量 90"));
        // id 1 was removed and added again after id 2, so it comes last in the window manager's
        // list.
        assertEquals(asList("金币 5 @40", "血量 90 @40"), shown());
        engine.uiCommand(label(1, ""));
        // This byte does not parse as a command; it must be caught without disturbing the existing
        // labels.
        engine.uiCommand(ByteString.copyFrom(new byte[] {(byte) 0xFF}));
        assertEquals(asList("金币 5 @40"), shown());
    }
}
