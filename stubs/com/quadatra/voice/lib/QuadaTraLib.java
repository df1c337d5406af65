// Stand-in for the real-time voice library: an in-process voice server (rooms of users), a silent microphone and a speaker.
package com.quadatra.voice.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lib.commonlib.dispatch.MessageCallback;
import com.medialib.audio.interfaces.VolumeCallback;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Answers on the main looper through the registered callbacks; the type codes are the constants below. */
public class QuadaTraLib {
    public static final int LOGIN = 1, LOGIN_RES = 2, LOGOUT = 3, LOGOUT_RES = 4, MIC_REQ = 5, MIC_REQ_RES = 6,
            MIC_QUERY_LIST = 15, MIC_QUERY_LIST_RES = 16, MULTI_MESSAGE = 18, LOGIN_NOTIFY = 20, LOGOUT_NOTIFY = 21;
    public static final int STATUS_NOT_INIT = 1, STATUS_READY = 3;

    private static QuadaTraLib instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<MessageCallback> callbacks = new CopyOnWriteArrayList<>();
    private final VoiceServer server = new VoiceServer();
    private final VoiceFileService voiceFileService = new VoiceFileService(this);
    private final Set<String> pulledUrls = new HashSet<>();
    private VolumeCallback volumeCallback;
    private Context context;
    private String appId;
    private VoiceParam voiceParam;
    private boolean ready;
    private boolean pullingRoom;
    /** Room and user this client is signed in as; null when signed out. */
    private String roomId;
    private String userId;

    public static QuadaTraLib getInstance() {
        if (instance == null) {
            instance = new QuadaTraLib();
        }
        return instance;
    }

    /** Starts with an app id (status 3); without one it cannot start (status 1). */
    public void init(Context context, String appId, VoiceParam param) {
        this.context = context;
        this.appId = appId;
        this.voiceParam = param;
        ready = !TextUtils.isEmpty(appId);
        int status = ready ? STATUS_READY : STATUS_NOT_INIT;
        each(cb -> cb.onStatus(status, appId));
    }

    public void addMessageCallback(MessageCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeMessageCallback(MessageCallback callback) {
        callbacks.remove(callback);
    }

    public void setVolumeCallback(VolumeCallback callback) {
        volumeCallback = callback;
    }

    public VoiceFileService getVoiceFileService() {
        return voiceFileService;
    }

    /** Test-facing: the voice server, to act as the room's other users. */
    public VoiceServer getServer() {
        return server;
    }

    /** Test-facing: the parameters init was given. */
    public VoiceParam getVoiceParam() {
        return voiceParam;
    }

    Context getContext() {
        return context;
    }

    /** Sends a request to the voice server; onSend reports whether it went out, onMessage the answer. */
    public void sendMessage(Object msg) {
        int type = msg instanceof Login ? LOGIN : msg instanceof Logout ? LOGOUT : msg instanceof MicReq ? MIC_REQ
                : msg instanceof MicQueryList ? MIC_QUERY_LIST : msg instanceof MultiMessage ? MULTI_MESSAGE : 0;
        if (type == 0) {
            each(cb -> cb.onError(-1, msg));
            return;
        }
        if (!ready) {
            each(cb -> cb.onSend(false, type, msg));
            return;
        }
        if (type == MULTI_MESSAGE) {
            MultiMessage m = (MultiMessage) msg;
            boolean inRoom = signedIn(m.getRoomId(), m.getUserId());
            each(cb -> cb.onSend(inRoom, type, msg));
            if (inRoom) {
                server.route(m);
            }
            return;
        }
        each(cb -> cb.onSend(true, type, msg));
        if (type == LOGIN) {
            Login m = (Login) msg;
            String error = TextUtils.isEmpty(m.getRoomId()) || TextUtils.isEmpty(m.getUserId()) ? "room and user required"
                    : !appId.equals(m.getAppId()) ? "unknown appId" : null;
            if (error == null) {
                signOut();
                roomId = m.getRoomId();
                userId = m.getUserId();
                server.join(roomId, userId);
            }
            deliver(LOGIN_RES, new LoginRes(error == null ? 0 : -1, error == null ? "success" : error));
        } else if (type == LOGOUT) {
            Logout m = (Logout) msg;
            boolean in = signedIn(m.getRoomId(), m.getUserId());
            if (in) {
                signOut();
            }
            deliver(LOGOUT_RES, new LogoutRes(in ? 0 : -1, in ? "success" : "not logged in"));
        } else if (type == MIC_REQ) {
            MicReq m = (MicReq) msg;
            boolean in = signedIn(m.getRoomId(), m.getUserId());
            if (in) {
                server.rooms.get(roomId).put(userId, m.getMicType());
            }
            deliver(MIC_REQ_RES, new MicReqRes(in ? 0 : -1, in ? "success" : "not logged in", m.getMicType()));
        } else {
            List<MicQueryListRes.MicInfo> list = new ArrayList<>();
            if (roomId != null) {
                for (Map.Entry<String, Byte> e : server.rooms.get(roomId).entrySet()) {
                    list.add(new MicQueryListRes.MicInfo(e.getKey(), e.getValue()));
                }
            }
            deliver(MIC_QUERY_LIST_RES, new MicQueryListRes(list));
        }
    }

    /** Pulls the signed-in room's audio. */
    public void startPull() {
        pullingRoom = true;
    }

    public void startPull(String url) {
        pulledUrls.add(url);
    }

    /** Stops every pull. */
    public void stopPull() {
        pullingRoom = false;
        pulledUrls.clear();
    }

    public void stopPull(String url) {
        pulledUrls.remove(url);
    }

    /** Stops recording and playback, leaves the room and forgets the callbacks; init starts again. */
    public void release() {
        voiceFileService.release();
        signOut();
        stopPull();
        callbacks.clear();
        volumeCallback = null;
        ready = false;
    }

    private boolean signedIn(String room, String user) {
        return roomId != null && roomId.equals(room) && userId.equals(user);
    }

    private void signOut() {
        if (roomId != null) {
            server.leave(roomId, userId);
        }
        roomId = null;
        userId = null;
    }

    private void deliver(int type, Object msg) {
        each(cb -> cb.onMessage(type, msg));
    }

    /** Calls the callbacks registered when the post runs, on the main looper. */
    private void each(Consumer<MessageCallback> action) {
        main.post(() -> {
            for (MessageCallback cb : callbacks) {
                action.accept(cb);
            }
        });
    }

    /** The stand-in voice server: rooms of users with their mic state (1 open), messages and uploaded voice files. */
    public class VoiceServer {
        private final Map<String, Map<String, Byte>> rooms = new HashMap<>();
        private final Map<String, List<MultiMessage>> inboxes = new HashMap<>();
        private final Map<String, File> uploads = new HashMap<>();

        /** A user joins the room, mic closed; the client signed in there is told (20). */
        public void join(String room, String user) {
            rooms.computeIfAbsent(room, r -> new LinkedHashMap<>()).put(user, (byte) 0);
            if (hears(room, user)) {
                deliver(LOGIN_NOTIFY, new LoginNotify(appId, room, user));
            }
        }

        /** A user leaves the room; the client signed in there is told (21). */
        public void leave(String room, String user) {
            Map<String, Byte> users = rooms.get(room);
            if (users != null && users.remove(user) != null && hears(room, user)) {
                deliver(LOGOUT_NOTIFY, new LogoutNotify(appId, room, user));
            }
        }

        /** A member speaks at a level; the client hears the level while it pulls that room's audio. */
        public void speak(String room, String user, int level) {
            boolean pulling = pullingRoom || !pulledUrls.isEmpty();
            if (pulling && room.equals(roomId) && rooms.get(room).containsKey(user)) {
                main.post(() -> {
                    if (volumeCallback != null) {
                        volumeCallback.onVolumeLevel(user, level);
                    }
                });
            }
        }

        /** A member sends a message to the room (msgType 1 text, 2 voice URL, 3 both). */
        public void send(String room, String user, String text, String voiceUrl, String ext2) {
            MultiMessage m = new MultiMessage();
            m.setAppId(appId);
            m.setRoomId(room);
            m.setUserId(user);
            m.setMsgType((byte) ((TextUtils.isEmpty(text) ? 0 : 1) + (TextUtils.isEmpty(voiceUrl) ? 0 : 2)));
            m.setTextMsg(text);
            m.setVoiceUrl(voiceUrl);
            m.setExt2(ext2);
            if (rooms.containsKey(room) && rooms.get(room).containsKey(user)) {
                route(m);
            }
        }

        /** Messages a user has received, oldest first. */
        public List<MultiMessage> inbox(String user) {
            return inboxes.getOrDefault(user, new ArrayList<>());
        }

        /** Hands a message to every other member of its room; the signed-in client gets it as type 18. */
        void route(MultiMessage m) {
            for (String user : rooms.get(m.getRoomId()).keySet()) {
                if (user.equals(m.getUserId())) {
                    continue;
                }
                inboxes.computeIfAbsent(user, u -> new ArrayList<>()).add(m);
                if (m.getRoomId().equals(roomId) && user.equals(userId)) {
                    deliver(MULTI_MESSAGE, m);
                }
            }
        }

        /** Keeps an uploaded voice file and returns its URL. */
        String upload(File file) {
            String url = "voice://" + appId + "/" + file.getName();
            uploads.put(url, file);
            return url;
        }

        File download(String url) {
            return uploads.get(url);
        }

        private boolean hears(String room, String user) {
            return room.equals(roomId) && !user.equals(userId);
        }
    }
}
