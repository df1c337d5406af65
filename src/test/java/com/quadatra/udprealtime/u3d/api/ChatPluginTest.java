/*
 * Robolectric tests of ChatManageUnity3dExtension, which connects QuadaTraLib's voice and chat
 * services to Unity. Each test calls its methods and checks the JSON callbacks recorded in
 * UnityPlayer.messages. The library's server object srv() plays the other users, and its voice
 * file service keeps the recordings. The @Before method launches StartActivity and clears startup
 * messages; sent() idles and then drains the replies meant for OBJ; join() initialises and logs in
 * as "me" in room r1, then discards those replies. Timed work such as recording and playback only
 * moves on through advance().
 */
package com.quadatra.udprealtime.u3d.api;

import static android.Manifest.permission.RECORD_AUDIO;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;

import com.IxmeRex.sdk_android.AppTestBase;
import com.jallenia.zoo.StartActivity;
import com.quadatra.voice.lib.QuadaTraLib;
import com.quadatra.voice.lib.model.RecordParam;
import com.quadatra.voice.lib.model.msg.MultiMessage;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class ChatPluginTest extends AppTestBase {
    /**
     * The object that receives callbacks when no other name is set; sent() keeps only messages for
     * it.
     */
    private static final String OBJ = "YvSingleton of QuadaTraVideoTroops.VideoTroopsAPI";
    private StartActivity activity;
    private ChatManageUnity3dExtension chat;

    @Before
    public void start() {
        activity = launch();
        idle();
        // Clearing after idle drops what the launch sent, so each test starts with no messages.
        UnityPlayer.messages.clear();
        chat = ChatManageUnity3dExtension.Instance();
    }

    /**
     * Lets tests join, leave, speak and send as other users and read their inboxes.
     */
    private static QuadaTraLib.VoiceServer srv() {
        return QuadaTraLib.getInstance().getServer();
    }

    /** Idles, then takes "method message" of what reached the chat's default object. */
    private static List<String> sent() {
        idle();
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            if (m[0].equals(OBJ)) out.add(m[1] + " " + m[2]);
        }
        // Draining means each call returns only the messages sent since the previous call.
        UnityPlayer.messages.clear();
        return out;
    }

    private static void advance(int seconds) {
        // Moves the main looper's clock forward and runs what falls due, which is how recordings
        // and playback gain length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void join() {
        chat.ChatSDKInit(0, "app", 1);
        chat.ChatSDKLogin("me", "r1");
        sent();
    }

    @Test
    public void initSwapsEnvAndPicksTarget() {
        // The first argument maps to the library's env as 0→1, 1→0 and 2→2.
        for (int[] env : new int[][]{{0, 1}, {1, 0}, {2, 2}}) {
            chat.ChatSDKInit(env[0], "app", 0);
            assertEquals(env[1], QuadaTraLib.getInstance().getVoiceParam().getEnv());
        }
        // Inits with a third argument of 0 select the voice-call stream. The four-argument init
        // below, with 1, selects the music stream and sends its reply to "Chat".
        assertEquals(AudioManager.STREAM_VOICE_CALL, QuadaTraLib.getInstance().getVoiceParam().getStreamType());
        idle();
        chat.ChatSDKInit(1, "app", 1, "Chat");
        assertEquals(AudioManager.STREAM_MUSIC, QuadaTraLib.getInstance().getVoiceParam().getStreamType());
        idle();
        // After SetGameObjectName, replies go to "Other"; the init with an empty app id then fails
        // with -1 "not init".
        chat.SetGameObjectName("Other");
        chat.ChatSDKInit(0, "", 1);
        idle();
        List<String> got = new ArrayList<>();
        // Collects messages for every object, not only OBJ, since replies also reach "Chat" and
        // "Other".
        for (String[] m : UnityPlayer.messages) got.add(m[0] + "." + m[1] + " " + m[2]);
        String ok = ".onSDKInitDidFinish {\"result\":0,\"msg\":\" \"}";
        assertEquals(asList(OBJ + ok, OBJ + ok, OBJ + ok, "Chat" + ok,
                "Other.onSDKInitDidFinish {\"result\":-1,\"msg\":\"not init\"}"), got);
    }

    @Test
    public void loginLogoutAndOthersComingAndGoing() {
        chat.ChatSDKInit(0, "app", 1);
        chat.ChatSDKLogin("me", "r1");
        // Bob joining r1 gives onLoginNotify and bob leaving gives onLogoutNotify. Eve in r2 and
        // ann joining after the logout give nothing, and the second logout fails with -1 "not
        // logged in".
        srv().join("r1", "bob");
        srv().join("r2", "eve");
        srv().leave("r1", "bob");
        chat.logout();
        srv().join("r1", "ann");
        chat.logout();
        String who = "{\"appId\":\"app\",\"roomId\":\"r1\",\"userId\":\"bob\"}";
        assertEquals(asList("onSDKInitDidFinish {\"result\":0,\"msg\":\" \"}",
                "onLoginResp {\"result\":0,\"msg\":\"success\"}", "onLoginNotify " + who, "onLogoutNotify " + who,
                "onLogoutResp {\"result\":0,\"msg\":\"success\"}",
                "onLogoutResp {\"result\":-1,\"msg\":\"not logged in\"}"), sent());
    }

    @Test
    public void micOnOffAndQuery() {
        srv().join("r1", "bob");
        join();
        chat.ChatMic(true);
        // With bob already in the room and my mic on, the list shows bob with micType 0 and me
        // with micType 1.
        chat.micQueryList();
        chat.ChatMic(false);
        assertEquals(asList("onChatMicResp {\"result\":0,\"msg\":\"success\",\"onoff\":1}",
                "onMicQueryListResp {\"userMicInfos\":[{\"userId\":\"bob\",\"micType\":0},{\"userId\":\"me\",\"micType\":1}]}",
                "onChatMicResp {\"result\":0,\"msg\":\"success\",\"onoff\":0}"), sent());
    }

    @Test
    public void sendAndReceiveMessages() {
        srv().join("r1", "bob");
        join();
        // The arguments are text, voice URL, type and ext2. Type 1 keeps only the text ("me1/hi//"
        // though "u" was given), type 2 only the voice URL ("me2//v/x") and type 3 both. A null
        // text or ext2 arrives as empty.
        chat.sendMessage("hi", "u", 1, null);
        chat.sendMessage(null, "v", 2, "x");
        chat.sendMessage("t", "w", 3, "y");
        // This call, with type 4 and an empty last argument, is neither acknowledged nor
        // delivered, so three replies are expected.
        chat.sendMessage("no", "no", 4, "");
        List<String> out = sent();
        assertEquals(3, out.size());
        for (String s : out) assertTrue(s, s.startsWith("onSendTextMessageResp {\"result\":0,"));
        List<String> box = new ArrayList<>();
        for (MultiMessage m : srv().inbox("bob")) {
            box.add(m.getUserId() + m.getMsgType() + "/" + m.getTextMsg() + "/" + m.getVoiceUrl() + "/" + m.getExt2());
        }
        assertEquals(asList("me1/hi//", "me2//v/x", "me3/t/w/y"), box);

        // A message from bob reaches Unity as onTextMessageNotify, with empty msgBody and ext1.
        srv().send("r1", "bob", "yo", "voice://a", "e2");
        assertEquals(asList("onTextMessageNotify {\"appId\":\"app\",\"roomId\":\"r1\",\"userId\":\"bob\",\"msgType\":3,"
                + "\"msgBody\":\"\",\"textMsg\":\"yo\",\"voiceUrl\":\"voice://a\",\"ext1\":\"\",\"ext2\":\"e2\"}"), sent());
    }

    @Test
    public void recordNotifiesInOrderAndMapsMode() {
        join();
        chat.startRecord(1, true, "e1");
        assertTrue(chat.isRecording());
        advance(2);
        chat.stopRecord();
        assertFalse(chat.isRecording());
        List<RecordParam> records = QuadaTraLib.getInstance().getVoiceFileService().records;
        String path = records.get(0).getFilePath();
        String url = "voice://app/" + new File(path).getName();
        // The file holds a 44-byte header plus 16000 bytes per recorded second: 44 + 2 × 16000.
        assertEquals(44 + 32000, new File(path).length());
        // The completion, upload and recognition replies arrive in this order, each carrying ext1
        // "e1".
        assertEquals(asList(
                "onRecordCompleteNotify {\"result\":0,\"msg\":\" \",\"filePath\":\"" + path + "\",\"voiceDuration\":2,\"ext1\":\"e1\"}",
                "onUploadVoiceResp {\"result\":0,\"msg\":\" \",\"voiceUrl\":\"" + url + "\",\"ext1\":\"e1\",\"gender\":0}",
                "onRecognizeResp {\"result\":0,\"msg\":\" \",\"text\":\"\",\"voiceUrl\":\"" + url + "\",\"ext1\":\"e1\",\"gender\":0}"),
                sent());
        chat.startRecord(2, false, "");
        chat.stopRecord();
        chat.startRecord(7, false, "");
        chat.stopRecord();
        // Stored modes follow the first argument as 1→2, 2→3 and 7→1.
        assertEquals(asList(2, 3, 1), asList(records.get(0).getMode(), records.get(1).getMode(), records.get(2).getMode()));
    }

    @Test
    public void playRecordedFileStopAndMissing() {
        join();
        chat.startRecord(0, false, "");
        advance(1);
        chat.stopRecord();
        sent();
        String path = QuadaTraLib.getInstance().getVoiceFileService().records.get(0).getFilePath();
        chat.startPlayVoice(path);
        // Playback lasts as long as the one-second recording. After one second is advanced it
        // stops and sends one completion reply.
        assertTrue(chat.isPlaying());
        advance(1);
        assertFalse(chat.isPlaying());
        List<String> out = sent();
        assertEquals(1, out.size());
        assertTrue(out.get(0), out.get(0).startsWith("onPlayAudioCompleteNotify {\"result\":0,\"msg\":\" \","));

        chat.startPlayVoice(path);
        // Stopping by hand sends no completion, even after time passes.
        chat.stopPlayVoice();
        assertFalse(chat.isPlaying());
        advance(2);
        assertEquals(0, sent().size());

        chat.startPlayVoice(path + ".none");
        out = sent();
        // In the error the path appears with each "/" written as "\/" by the JSON encoding.
        assertTrue(out.get(0), out.get(0).startsWith(
                "onPlayAudioCompleteNotify {\"result\":-1,\"msg\":\"file not found: " + path.replace("/", "\\/") + ".none\","));
    }

    @Test
    public void volumeOfOthersWhilePulling() {
        srv().join("r1", "bob");
        join();
        // Bob's level of 11 before startPull gives nothing.
        srv().speak("r1", "bob", 11);
        chat.startPull("rtmp://r1");
        // While pulling, bob's 37 is reported as "3.7"; my own 50 is not reported.
        srv().speak("r1", "bob", 37);
        srv().speak("r1", "me", 50);
        chat.stopPull("rtmp://r1");
        // After stopPull, 12 is dropped. setPausePlayRealAudio(false) resumes reports (5 gives
        // "0.5"), and true stops them again (13 is dropped).
        srv().speak("r1", "bob", 12);
        chat.setPausePlayRealAudio(false);
        srv().speak("r1", "bob", 5);
        chat.setPausePlayRealAudio(true);
        srv().speak("r1", "bob", 13);
        String msg = "onTextMessageNotify {\"appId\":\"app\",\"roomId\":\"r1\",\"userId\":\"bob\",\"msgType\":0,\"msgBody\":\"\","
                + "\"textMsg\":\"\",\"voiceUrl\":\"\",\"ext1\":\"\",\"ext2\":\"\",\"avgPower\":";
        assertEquals(asList(msg + "\"3.7\"}", msg + "\"0.5\"}"), sent());
    }

    @Test
    public void permissionAndRelease() {
        // Without RECORD_AUDIO the call returns false and requests that permission alone, with
        // code 1. Once it is granted, the call returns true.
        assertFalse(chat.MyRequetPermission());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{RECORD_AUDIO}, request.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        assertTrue(chat.MyRequetPermission());

        join();
        chat.ChatMic(true);
        // After Release, neither sending a message nor another user joining produces a reply.
        chat.Release();
        chat.sendMessage("x", "", 1, "");
        srv().join("r1", "bob");
        assertEquals(0, sent().size());
    }
}
