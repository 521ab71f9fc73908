/*
 * Stand-in for the STOMP client library's heart-beat task, written for this app. It starts when
 * the server's CONNECTED frame arrives, from the negotiated heart-beat header (STOMP 1.2: each side
 * beats at the larger of what it offers and what the other wants, 0 meaning never). It then sends
 * the client's beats through the send callback, and calls the failure listener once when nothing
 * has come from the server for twice the server's interval.
 */
package ua.naiksoftware.stomp;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ua.naiksoftware.stomp.dto.StompMessage;

public class HeartBeatTask {

    public interface SendCallback {
        void sendClientHeartBeat(String pingMessage);
    }

    public interface FailedListener {
        void onServerHeartBeatFailed();
    }

    private final SendCallback sendCallback;
    private final FailedListener failedListener;

    private int serverHeartbeat = 0;
    private int clientHeartbeat = 0;

    private ScheduledExecutorService scheduler;
    private volatile long lastServerActivity;

    public HeartBeatTask(SendCallback sendCallback, FailedListener failedListener) {
        this.sendCallback = sendCallback;
        this.failedListener = failedListener;
    }

    public void setServerHeartbeat(int serverHeartbeat) {
        this.serverHeartbeat = serverHeartbeat;
    }

    public void setClientHeartbeat(int clientHeartbeat) {
        this.clientHeartbeat = clientHeartbeat;
    }

    public int getServerHeartbeat() {
        return serverHeartbeat;
    }

    public int getClientHeartbeat() {
        return clientHeartbeat;
    }

    /**
     * Every frame from the server counts as a sign of life. Returns false for a heart-beat frame,
     * which goes no further.
     */
    public synchronized boolean consumeHeartBeat(StompMessage message) {
        lastServerActivity = System.currentTimeMillis();
        if ("CONNECTED".equals(message.getStompCommand())) {
            start(message.findHeader("heart-beat"));
        }
        return !StompMessage.HEARTBEAT.equals(message.getStompCommand());
    }

    private void start(String heartBeatHeader) {
        shutdown();
        if (heartBeatHeader == null || !heartBeatHeader.contains(",")) {
            return;
        }
        String[] values = heartBeatHeader.split(",");
        int serverSends = Integer.parseInt(values[0].trim());
        int serverWants = Integer.parseInt(values[1].trim());
        int clientInterval = clientHeartbeat > 0 && serverWants > 0 ? Math.max(clientHeartbeat, serverWants) : 0;
        int serverInterval = serverHeartbeat > 0 && serverSends > 0 ? Math.max(serverHeartbeat, serverSends) : 0;
        if (clientInterval == 0 && serverInterval == 0) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        if (clientInterval > 0) {
            scheduler.scheduleAtFixedRate(() -> sendCallback.sendClientHeartBeat("\n"),
                    clientInterval, clientInterval, TimeUnit.MILLISECONDS);
        }
        if (serverInterval > 0) {
            scheduler.scheduleAtFixedRate(() -> checkServer(serverInterval),
                    serverInterval, serverInterval, TimeUnit.MILLISECONDS);
        }
    }

    private void checkServer(int serverInterval) {
        if (System.currentTimeMillis() - lastServerActivity > 2L * serverInterval) {
            shutdown();
            failedListener.onServerHeartBeatFailed();
        }
    }

    public synchronized void shutdown() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }
}
