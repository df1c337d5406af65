/*
 * Bridges a Unity game to the QuadaTraLib voice library. Public methods called from Unity build
 * request messages and hand them to the library, filling app, room and user from the shared Info.
 * Library callbacks (onMessage, onSend, onStatus, onVolumeLevel and the per-call play and record
 * callbacks) turn results into JSON strings and pass them to a Unity GameObject through
 * UnitySendMessage. The expected order is ChatSDKInit, then ChatSDKLogin, then mic, chat and
 * logout calls, and Release at the end: init stores appId and env and registers this object, login
 * stores the room and user that later requests reuse, and Release unregisters both callbacks. One
 * shared instance is reached through Instance().
 */
package com.quadatra.udprealtime.u3d.api;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quadatra.udprealtime.u3d.api.mode.Info;
import com.quadatra.udprealtime.u3d.api.mode.MicQueryListResp;
import com.quadatra.udprealtime.u3d.api.mode.UnityMessageNotity;
import com.quadatra.voice.lib.QuadaTraLib;
import com.quadatra.voice.lib.interfaces.PlayCallback;
import com.quadatra.voice.lib.interfaces.RecordCallback;
import com.quadatra.voice.lib.model.RecordParam;
import com.quadatra.voice.lib.model.VoiceFileInfo;
import com.quadatra.voice.lib.model.VoiceParam;
import com.quadatra.voice.lib.model.msg.Login;
import com.quadatra.voice.lib.model.msg.LoginNotify;
import com.quadatra.voice.lib.model.msg.LoginRes;
import com.quadatra.voice.lib.model.msg.Logout;
import com.quadatra.voice.lib.model.msg.LogoutNotify;
import com.quadatra.voice.lib.model.msg.LogoutRes;
import com.quadatra.voice.lib.model.msg.MicQueryList;
import com.quadatra.voice.lib.model.msg.MicQueryListRes;
import com.quadatra.voice.lib.model.msg.MicReq;
import com.quadatra.voice.lib.model.msg.MicReqRes;
import com.quadatra.voice.lib.model.msg.MultiMessage;
import com.lib.commonlib.dispatch.MessageCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.medialib.audio.interfaces.VolumeCallback;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;

/**
 * Receives library events as MessageCallback and per-user levels as VolumeCallback, and forwards
 * both to Unity as named method calls with a JSON string argument.
 */
public class ChatManageUnity3dExtension implements MessageCallback, VolumeCallback {
    @Override
    public void onError(int code, Object o) {

    }

    /**
     * Dispatches on the numeric message type and casts o to the response class for that type, so o
     * must match the type or a ClassCastException is thrown; types not listed here are ignored.
     */
    @Override
    public void onMessage(int messageType, Object o) {
        switch (messageType) {
            case 2: {
                LoginRes msg = (LoginRes) o;
                // JSONObject.quote escapes and quotes the text, so a result of 0 with msg ok
                // becomes {"result":0,"msg":"ok"}.
                sendUnityCallback(RESP_METHOD_onLoginResp,
                        "{\"result\":" + msg.getResult() + ",\"msg\":" + JSONObject.quote(msg.getMsg()) + "}");
            }
            break;
            case 4: {
                LogoutRes msg = (LogoutRes) o;
                sendUnityCallback(RESP_METHOD_onLogoutResp,
                        "{\"result\":" + msg.getResult() + ",\"msg\":" + JSONObject.quote(msg.getMsg()) + "}");
            }
            break;
            case 6: {
                // Reply to micAction; onoff echoes the mic type from the reply (1 on, 0 off).
                MicReqRes response = (MicReqRes) o;
                sendUnityCallback(RESP_METHOD_onChatMicResp,
                        "{\"result\":" + response.getResult() + ",\"msg\":" + JSONObject.quote(response.getMsg()) + ",\"onoff\":" + response.getMicType() + "}");
            }
            break;
            case 18: {
                // An incoming chat message is copied field by field with getCvString so no field
                // is null; msgBody and ext1 are always sent empty whatever the message held.
                MultiMessage message = (MultiMessage) o;
                UnityMessageNotity msg = new UnityMessageNotity();
                msg.setAppId(getCvString(message.getAppId()));
                msg.setRoomId(getCvString(message.getRoomId()));
                msg.setUserId(getCvString(message.getUserId()));
                msg.setMsgType(message.getMsgType());
                msg.setMsgBody("");
                msg.setTextMsg(getCvString(message.getTextMsg()));
                msg.setVoiceUrl(getCvString(message.getVoiceUrl()));
                msg.setExt1("");
                msg.setExt2(getCvString(message.getExt2()));

                sendUnityCallback(RESP_METHOD_onTextMessageNotify, DataJsonTranslation.objectToJson(msg));
            }
            break;
            case 16: {
                // The mic list is passed through as received and serialized together with its
                // wrapper.
                MicQueryListRes response = (MicQueryListRes) o;
                List micInfoList = response.getMicInfoList();
                MicQueryListResp resp = new MicQueryListResp();
                resp.setUserMicInfos(micInfoList);
                sendUnityCallback(RESP_METHOD_onMicQueryListResp, DataJsonTranslation.objectToJson(resp));
            }
            break;

            case 20: {
                LoginNotify response = (LoginNotify) o;
                // For appId a, room r and user u this sends
                // {"appId":"a","roomId":"r","userId":"u"}; the logout notice below uses the same
                // shape.
                sendUnityCallback(RESP_METHOD_onLoginNotify, "{\"appId\":" + "\"" + response.getAppId() + "\",\"roomId\":\"" + response.getRoomId() + "\",\"userId\":\"" + response.getUserId() + "\"" + "}");
            }
            break;
            case 21: {
                LogoutNotify response = (LogoutNotify) o;
                sendUnityCallback(RESP_METHOD_onLogoutNotify, "{\"appId\":" + "\"" + response.getAppId() + "\",\"roomId\":\"" + response.getRoomId() + "\",\"userId\":\"" + response.getUserId() + "\"" + "}");
            }
            break;
        }
    }

    @Override
    public void onSend(boolean status, int messageType, Object o) {
        // Only chat message sends (type 18) are reported: status true gives result 0 and false
        // gives result -1, and expand carries the current time in milliseconds as a string.
        switch (messageType) {
            case 18: {
                MultiMessage response = (MultiMessage) o;
                if (status) {
                    sendUnityCallback(RESP_METHOD_onSendTextMessageResp, "{\"result\":0,\"msg\":\" \",\"expand\":\"" + System.currentTimeMillis() + "\"}");
                } else {
                    sendUnityCallback(RESP_METHOD_onSendTextMessageResp, "{\"result\":-1,\"msg\":\"send message fail\",\"expand\":\"" + System.currentTimeMillis() + "\"}");
                }
            }
            break;
        }
    }

    @Override
    public void onStatus(int status, Object o) {
        // Status 3 reports a successful init and status 1 reports result -1 "not init"; any other
        // status sends nothing to Unity.
        if (status == 3) {
            sendUnityCallback(RESP_METHOD_onSDKInitDidFinish, "{\"result\":0,\"msg\":\" \"}");
        } else if (status == 1) {
            sendUnityCallback(RESP_METHOD_onSDKInitDidFinish, "{\"result\":-1,\"msg\":\"not init\"}");
        }
    }


    /**
     * Method names invoked on the Unity GameObject; each must match a handler method in the Unity
     * script or the message has no receiver.
     */
    private final String RESP_METHOD_onSDKInitDidFinish = "onSDKInitDidFinish";
    private final String RESP_METHOD_onLoginResp = "onLoginResp";
    private final String RESP_METHOD_onLogoutResp = "onLogoutResp";
    private final String RESP_METHOD_onChatMicResp = "onChatMicResp";
    private final String RESP_METHOD_onSendRealTimeVoiceMessageError = "onSendRealTimeVoiceMessageError";
    private final String RESP_METHOD_onSendTextMessageResp = "onSendTextMessageResp";
    private final String RESP_METHOD_onTextMessageNotify = "onTextMessageNotify";
    private final String RESP_METHOD_onUploadVoiceResp = "onUploadVoiceResp";
    private final String RESP_METHOD_onRecognizeResp = "onRecognizeResp";
    private final String RESP_METHOD_onRecordCompleteNotify = "onRecordCompleteNotify";
    private final String RESP_METHOD_onPlayAudioCompleteNotify = "onPlayAudioCompleteNotify";

    private final String RESP_METHOD_onReconnectSuccess = "onReconnectSuccess";
    private final String RESP_METHOD_onLoginNotify = "onLoginNotify";
    private final String RESP_METHOD_onLogoutNotify = "onLogoutNotify";
    private final String RESP_METHOD_PlayMeteringPeakPower = "AudioToolsPlayMeteringPeakPowerNotify";
    private final String RESP_METHOD_RecorderMeteringPeakPower = "AudioToolsRecorderMeteringPeakPowerNotify";
    private final String RESP_METHOD_onMicQueryListResp = "onMicQueryListResp";

    /**
     * Target GameObject; set by SetGameObjectName or the four-argument init, otherwise filled with
     * a default on the first callback.
     */
    private String gameObjectName;
    private String TAG = "Unity_android";
    /**
     * Holds appId and env from init and room and user from login; micAction, logout, sendMessage
     * and onVolumeLevel all read it.
     */
    private Info info = new Info();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Built during init and passed to the library's init call.
     */
    private VoiceParam voiceParam;


    /**
     * Created on the first Instance() call; every later call returns the same object, so callbacks
     * and Info are shared by all callers.
     */
    private static ChatManageUnity3dExtension chatManageUnity3dExtension;

    public static ChatManageUnity3dExtension Instance() {
        if (chatManageUnity3dExtension == null) {
            chatManageUnity3dExtension = new ChatManageUnity3dExtension();
        }
        return chatManageUnity3dExtension;
    }


    /**
     * Maps null to an empty string so that message fields and JSON values never carry null.
     */
    private String getCvString(String str) {
        if (null == str) {
            return "";
        }
        return str;
    }


    /**
     * Builds a mic request from the stored app, room and user, so it relies on login having filled
     * Info; the reply arrives as type 6 in onMessage.
     */
    private void micAction(final byte type) {
        MicReq req = new MicReq();
        req.setMicType(type);
        req.setAppId(info.getAppId());
        req.setRoomId(info.getRoomId());
        req.setUserId(info.getUserId());
        QuadaTraLib.getInstance().sendMessage(req);

    }


    /**
     * Falls back to a default GameObject name when none has been set, and turns a null payload
     * into an empty string.
     */
    private void sendUnityCallback(String method, String msg) {
        try {
            if (gameObjectName == null) {
                gameObjectName = "YvSingleton of QuadaTraVideoTroops.VideoTroopsAPI";
            }
            if (msg == null) {
                msg = "";
            }
            UnityPlayer.UnitySendMessage(gameObjectName, method, msg);
        } catch (Exception e) {
            Log.d(TAG, "msg:" + "gameObjectName=" + gameObjectName + ",respMethod=" + method + ",jsonParams=" + msg);
        }
    }


    //================================================================================
    // 对外接口
    //================================================================================

    public void ChatMic(final boolean on) {

        // true sends mic type 1 (on) and false sends mic type 0 (off).
        if (on) {
            // 打开麦
            micAction((byte) 1);
        }
        if (!on) {
            //关闭麦
            micAction((byte) 0);
        }
    }

    /**
     * Environment values 0 and 1 are swapped before they reach the library (0 becomes 1, 1 becomes
     * 0), and any other value passes through unchanged, so 2 stays 2.
     */
    public void ChatSDKInit(final int env, final String appId, final int playModeV) {
        int xEnv = env;
        TAG = "Unity_android";
        if (xEnv == 0) {
            xEnv = 1;
        } else if (xEnv == 1) {
            xEnv = 0;
        }
        info.setAppId(appId);
        info.setEnv(xEnv);
        VoiceParam.Builder builder = VoiceParam.create();
        // playModeV 0 selects the voice-call stream (earpiece); any other value selects the music
        // stream (speaker).
        if (playModeV == 0) {
            //播放听筒初始化
            builder.setStreamType(AudioManager.STREAM_VOICE_CALL);
        } else {
            //播放扬声器初始化
            builder.setStreamType(AudioManager.STREAM_MUSIC);
        }
        voiceParam = builder.setEnv(info.getEnv()).builder();
        // This object is added as message callback before init is called, so onStatus is already
        // registered when init runs. UnityPlayer.currentActivity must be set when this executes.
        QuadaTraLib.getInstance().addMessageCallback(this);
        QuadaTraLib.getInstance().init(UnityPlayer.currentActivity.getApplicationContext(), appId, voiceParam);
    }

    /**
     * Same steps as the three-argument init, but it also stores the GameObject name and logs the
     * parameters after the env swap.
     */
    public void ChatSDKInit(final int env, final String appId, final int playModeV, String gameObjectName) {
        int xEnv = env;
        TAG = "Unity_android";
        this.gameObjectName = gameObjectName;
        if (xEnv == 0) {
            xEnv = 1;
        } else if (xEnv == 1) {
            xEnv = 0;
        }
        Log.i(TAG, "ChatSDKInit: env=" + xEnv + ",appId=" + appId + ", mPlayModeV=" + playModeV + ", gameObjectName=" + gameObjectName);
        info.setAppId(appId);
        info.setEnv(xEnv);
        VoiceParam.Builder builder = VoiceParam.create();
        if (playModeV == 0) {
            //播放听筒初始化
            builder.setStreamType(AudioManager.STREAM_VOICE_CALL);
        } else {
            //播放扬声器初始化
            builder.setStreamType(AudioManager.STREAM_MUSIC);
        }
        voiceParam = builder.setEnv(info.getEnv()).builder();
        QuadaTraLib.getInstance().addMessageCallback(this);
        QuadaTraLib.getInstance().init(UnityPlayer.currentActivity.getApplicationContext(), appId, voiceParam);
    }


    /**
     * Room and user are stored in Info before the login is sent, so later requests use them even
     * before the login reply (type 2) arrives.
     */
    public void ChatSDKLogin(final String user, final String room) {
        info.setRoomId(room);
        info.setUserId(user);

        Login login = new Login();
        login.setAppId(info.getAppId());
        login.setRoomId(room);
        login.setUserId(user);
        QuadaTraLib.getInstance().sendMessage(login);
        // Volume levels start reaching onVolumeLevel only from this point on.
        QuadaTraLib.getInstance().setVolumeCallback(this);
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it asks for it with
     * request code 1 and returns false at once, without waiting for the user's answer; any
     * exception also returns false.
     */
    public boolean MyRequetPermission() {
        try {
            if (UnityPlayer.currentActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.currentActivity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "RequetPermission error!");
        }
        return false;
    }

    /**
     * Both callbacks are cleared before the library is released, so this object gets no more
     * events afterwards.
     */
    public void Release() {
        Log.i(TAG, "Release");
        QuadaTraLib.getInstance().setVolumeCallback(null);
        QuadaTraLib.getInstance().removeMessageCallback(this);
        QuadaTraLib.getInstance().release();
    }

    public void SetGameObjectName(final String call) {
        Log.i(TAG, "SetGameObjectName =" + call);
        gameObjectName = call;
    }

    public boolean isPlaying() {
        // Reports the voice file service's state; isRecording below does the same for recording.
        return QuadaTraLib.getInstance().getVoiceFileService().isPlaying();
    }


    public boolean isRecording() {
        return QuadaTraLib.getInstance().getVoiceFileService().isRecording();
    }

    /**
     * Uses the app, room and user stored by init and login; the reply arrives as type 4.
     */
    public void logout() {
        Logout logout = new Logout();
        logout.setAppId(info.getAppId());
        logout.setRoomId(info.getRoomId());
        logout.setUserId(info.getUserId());
        QuadaTraLib.getInstance().sendMessage(logout);
    }

    public void micQueryList() {
        // The reply arrives as type 16 and is forwarded as onMicQueryListResp.
        MicQueryList list = new MicQueryList();
        QuadaTraLib.getInstance().sendMessage(list);
    }

    /**
     * msgType 1 sends text only, 2 sends a voice URL only and 3 sends both, with null inputs
     * replaced by empty strings. Any other msgType builds the message but never sends it, so no
     * onSend result follows.
     */
    public void sendMessage(final String text, final String voiceUrl, final int msgType, final String ext2) {
        MultiMessage msg = new MultiMessage();
        msg.setRoomId(info.getRoomId());
        msg.setUserId(info.getUserId());
        msg.setAppId(info.getAppId());

        msg.setExt2(getCvString(ext2));

        switch (msgType) {
            case 1:
                msg.setMsgType((byte) 1);
                msg.setTextMsg(getCvString(text));
                msg.setVoiceUrl("");
                QuadaTraLib.getInstance().sendMessage(msg);
                break;
            case 2:
                msg.setMsgType((byte) 2);
                msg.setTextMsg("");
                msg.setVoiceUrl(getCvString(voiceUrl));
                QuadaTraLib.getInstance().sendMessage(msg);
                break;
            case 3:
                msg.setMsgType((byte) 3);
                msg.setTextMsg(getCvString(text));
                msg.setVoiceUrl(getCvString(voiceUrl));
                QuadaTraLib.getInstance().sendMessage(msg);
                break;
        }
    }

    public void setPausePlayRealAudio(boolean pause) {
        // true stops pulling real-time audio and false starts it again.
        if (pause) {
            QuadaTraLib.getInstance().stopPull();
        }
        if (!pause) {
            QuadaTraLib.getInstance().startPull();
        }
    }


    /**
     * Plays a local file. Volume is reported with the same value as peak and average power, and
     * both normal completion and errors go to onPlayAudioCompleteNotify, told apart by result (0
     * or the error code).
     */
    public void startPlayVoice(final String filePath) {
        QuadaTraLib.getInstance().getVoiceFileService().startPlayVoice(filePath, new PlayCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onVolume(int channel, float power) {
                String power2String = "{\"peakPower\":" + power + ",\"avgPower\":" + power + "}";
                sendUnityCallback(RESP_METHOD_PlayMeteringPeakPower, power2String);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The id is the current time in milliseconds cast to int, which keeps only the low
                // 32 bits, so it can be negative.
                int playSequenceId = (int) System.currentTimeMillis();
                String completeNotifyString = "{\"result\":" + errorCode + ",\"msg\":" + JSONObject.quote(errorMsg) + ",\"playSequenceId\":" + playSequenceId + "}";
                sendUnityCallback(RESP_METHOD_onPlayAudioCompleteNotify, completeNotifyString);
            }

            @Override
            public void onFinish() {
                int playSequenceId = (int) System.currentTimeMillis();
                String completeNotifyString = "{\"result\":" + 0 + ",\"msg\":\" \",\"playSequenceId\":" + playSequenceId + "}";
                sendUnityCallback(RESP_METHOD_onPlayAudioCompleteNotify, completeNotifyString);
            }

        });
    }


    /**
     * Same callbacks as startPlayVoice, but playback goes by URL and the second library argument
     * is passed as null.
     */
    void startPlayVoiceByUrl(final String url) {
        QuadaTraLib.getInstance().getVoiceFileService().startPlayVoiceByUrl(url, null, new PlayCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onVolume(int channel, float power) {
                String power2String = "{\"peakPower\":" + power + ",\"avgPower\":" + power + "}";
                sendUnityCallback(RESP_METHOD_PlayMeteringPeakPower, power2String);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                int playSequenceId = (int) System.currentTimeMillis();
                String completeNotifyString = "{\"result\":" + errorCode + ",\"msg\":" + JSONObject.quote(errorMsg) + ",\"playSequenceId\":" + playSequenceId + "}";
                sendUnityCallback(RESP_METHOD_onPlayAudioCompleteNotify, completeNotifyString);
            }

            @Override
            public void onFinish() {
                int playSequenceId = (int) System.currentTimeMillis();
                String completeNotifyString = "{\"result\":" + 0 + ",\"msg\":\" \",\"playSequenceId\":" + playSequenceId + "}";
                sendUnityCallback(RESP_METHOD_onPlayAudioCompleteNotify, completeNotifyString);
            }
        });
    }


    /**
     * Delegates straight to the library; stopPull with a URL below mirrors it.
     */
    public void startPull(final String url) {
        QuadaTraLib.getInstance().startPull(url);
    }

    public void startRecord(int recordTypeV, boolean needGenderRecognitionV, final String ext1) {

        // record mode passed to the library: 1 -> 2, 2 -> 3, anything else -> 1
        int type = 1;
        if (recordTypeV == 1) {
            type = 2;
        } else if (recordTypeV == 2) {
            type = 3;
        }
        // The file id is the current time in milliseconds as a string. ext1 travels with the
        // recording and comes back in the finish or error callback.
        RecordParam param = RecordParam.create().setMode(type).setFileId(String.valueOf(System.currentTimeMillis())).setGenderRecognitionFlag(needGenderRecognitionV).setExt1(ext1).builder();
        QuadaTraLib.getInstance().getVoiceFileService().startVoiceRecord(param,
                new RecordCallback() {

                    @Override
                    public void onStart(RecordParam param) {
                    }

                    @Override
                    public void onVolume(int channel, float power) {
                        String power2String = "{\"peakPower\":" + power + ",\"avgPower\":" + power + "}";
                        sendUnityCallback(RESP_METHOD_RecorderMeteringPeakPower, power2String);
                    }


                    @Override
                    public void onFinish(VoiceFileInfo info) {
                        String completeNotifyString = "{\"result\":" + 0 + ",\"msg\":\" \",\"filePath\":\"" + getCvString(info.getFilePath()) + "\",\"voiceDuration\":" + (int) info.getDuration() + ",\"ext1\":\"" + getCvString(info.getExt1()) + "\"}";
                        sendUnityCallback(RESP_METHOD_onRecordCompleteNotify, completeNotifyString);

                        String uploadVoiceString = "{\"result\":" + 0 + ",\"msg\":\" \",\"voiceUrl\":\"" + getCvString(info.getUrl()) + "\",\"ext1\":\"" + getCvString(info.getExt1()) + "\",\"gender\":" + info.getGender() + "}";
                        sendUnityCallback(RESP_METHOD_onUploadVoiceResp, uploadVoiceString);

                        String recognizeString = "{\"result\":" + 0 + ",\"msg\":\" \",\"text\":\"" + getCvString(info.getText()) + "\",\"voiceUrl\":\"" + getCvString(info.getUrl()) + "\",\"ext1\":\"" + getCvString(info.getExt1()) + "\",\"gender\":" + info.getGender() + "}";
                        sendUnityCallback(RESP_METHOD_onRecognizeResp, recognizeString);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, RecordParam param) {
                        // On failure only the record complete notice is sent, carrying the error
                        // code and the path and ext1 from the request parameters.
                        String completeNotifyString = "{\"result\":" + errorCode + ",\"msg\":" + JSONObject.quote(errorMsg) + ",\"filePath\":\"" + getCvString(param.getFilePath()) + "\",\"ext1\":\"" + getCvString(param.getExt1()) + "\"}";
                        sendUnityCallback(RESP_METHOD_onRecordCompleteNotify, completeNotifyString);
                    }
                });
    }

    public void stopPlayVoice() {
        QuadaTraLib.getInstance().getVoiceFileService().stopPlayVoice();
    }

    public void stopPull(final String url) {
        QuadaTraLib.getInstance().stopPull(url);
    }

    public void stopRecord() {
        QuadaTraLib.getInstance().getVoiceFileService().stopVoiceRecord();
    }

    /**
     * Levels for the logged-in user are skipped. Levels for any other user go out on the same
     * onTextMessageNotify channel as chat messages, with msgType 0, so Unity must check msgType to
     * tell them apart.
     */
    public void onVolumeLevel(String userId, int v) {

        if (!TextUtils.equals(userId, info.getUserId())) {
            UnityMessageNotity msg = new UnityMessageNotity();
            msg.setAppId(getCvString(info.getAppId()));
            msg.setRoomId(getCvString(info.getRoomId()));
            msg.setUserId(getCvString(userId));
            msg.setMsgType((byte) 0);
            msg.setMsgBody("");
            msg.setTextMsg("");
            msg.setVoiceUrl("");
            msg.setExt1("");
            msg.setExt2("");
            // The level is divided by 10 and sent as text, so 35 becomes "3.5".
            msg.setAvgPower(String.valueOf(((float) v / 10)));
            sendUnityCallback(RESP_METHOD_onTextMessageNotify, DataJsonTranslation.objectToJson(msg));
        }
    }

}
