/*
 * A single shared instance drives both recording, through AudioXRecorder, and playback of the
 * processed voice file at outPathName, through one reusable MediaPlayer. initAudioXRecord must run
 * before the recorder methods; those methods swallow exceptions, so calling them without a
 * recorder does nothing. For playback, createPlayMedia builds the player and its listeners once,
 * and playRecord resets it, loads outPathName and prepares it asynchronously. onPrepared then
 * starts playback and reports the duration. mPlayState is shared with the UI, which reads it to
 * decide whether a tap may start playback; completion and destroyPlayMedia return it to IDLE.
 */
package com.dradenex.myinput.voice;

import android.media.MediaPlayer;
import android.os.Environment;

import com.dradenex.myinput.voice.tool.AudioStatus;
import com.dradenex.myinput.voice.tool.AudioXRecorder;
import com.dradenex.myinput.voice.tool.FileXUtils;
import com.dradenex.myinput.voice.tool.IAudioCallback;

import common.support.utils.Logger;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;

import org.jetbrains.annotations.Contract;

public class MediaAudioManger {
    private VoicePlayListener voicePlayListener;

    /**
     * Created eagerly, so every caller of getMediaAudioManger shares the same recorder, player,
     * listener and play state.
     */
    private static MediaAudioManger mediaAudioManger=new MediaAudioManger();
    @Contract(pure = true) public static MediaAudioManger getMediaAudioManger(){

        return mediaAudioManger;
    }
    private MediaPlayer mPlayer;
    /**
     * Fixed folder under the external storage root; outPathName is the effect output that the send
     * widget writes into and plays back.
     */
    private String outPath= Environment.getExternalStorageDirectory().getPath()+"/qjpvoicechange/";
    private String outPathName=outPath+"voice_change.wav";
    private int mPlayState= VoicePlayStatus.STATE_IDLE;

    public String getOutPathName(){
        return outPathName;
    }

    public int getPlayState(){
        return mPlayState;
    }

    /**
     * Until this runs, audioXRecorder is null and getInputFilePath returns null.
     */
    public void initAudioXRecord(IAudioCallback iAudioCallback){
        audioXRecorder = AudioXRecorder.getInstance(iAudioCallback);

    }
    private AudioXRecorder audioXRecorder;

    public AudioXRecorder getAudioXRecorder() {
        return audioXRecorder;
    }

    /**
     * Starts only from STATUS_NO_READY, so a second call while already recording does nothing;
     * each start records to a newly generated file name.
     */
    public void startAudioXRecord() {
        try {
            if (audioXRecorder.getStatus() == AudioStatus.STATUS_NO_READY) {
                audioXRecorder.createDefaultAudio(FileXUtils.createFileName());
                audioXRecorder.startRecord();
            }
        }catch (Exception e){}
    }

    /**
     * Puts the recorder back in STATUS_NO_READY so the next startAudioXRecord is allowed to begin
     * a recording.
     */
    public void resetAudioXRecordStatus(){
        if (audioXRecorder!=null) {
            audioXRecorder.setStatus(AudioStatus.STATUS_NO_READY);
        }
    }

    public void initMedia() {
        try {
            Logger.i("VoiceLog---->","MediaRecorder init");
        } catch (Exception e) {
            Logger.i("VoiceLog---->","MediaRecorder init failed");
        }
    }

    /**
     * Returns early when a player already exists, so the listener from the first call stays in
     * place until destroyPlayMedia clears it.
     */
    public void createPlayMedia(final VoicePlayListener voicePlayListener) {
        if (mPlayer!=null)return;
        this.voicePlayListener=voicePlayListener;
        mPlayer=new MediaPlayer();
        try {

            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                    // PLAYING is set from buffering updates, not from start(). Completion or
                    // destroyPlayMedia returns it to IDLE.
                    mPlayState=VoicePlayStatus.STATE_PLAYING;

                    Logger.i("VoiceLog---->","onBufferingUpdate:"+i);
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // PREPARING is set just before start(); the buffering listener later moves the
                    // state to PLAYING.
                    mPlayState=VoicePlayStatus.STATE_PREPARING;
                    Logger.i("VoiceLog---->","play onPrepared");
                    mPlayer.start();
                    if (MediaAudioManger.this.voicePlayListener!=null) {
                        // getDuration is in milliseconds and integer division truncates, so a 2500
                        // ms clip reports 2.
                        MediaAudioManger.this.voicePlayListener.onGetAudioDuration(mediaPlayer.getDuration()/1000);
                        MediaAudioManger.this.voicePlayListener.onStartPlay();
                    }
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The player is not released here, so the next playRecord reuses it; IDLE lets
                    // the next tap start playback again.
                    mPlayState=VoicePlayStatus.STATE_IDLE;
                    if (MediaAudioManger.this.voicePlayListener!=null){
                        MediaAudioManger.this.voicePlayListener.onPlayComplete();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a separate player that is never stored, plays outPathName and releases itself on
     * completion or on a setup exception; it leaves mPlayState and the listener untouched.
     */
    public void createbackgroundPlayMedia() {

        final MediaPlayer player=new MediaPlayer();
        try {
            player.setOnBufferingUpdateListener((mp, percent) -> {});
            player.setOnPreparedListener(mp -> player.start());
            player.setOnCompletionListener(mp -> {player.reset();player.release();});
            player.reset();
            player.setDataSource(outPathName);
            player.prepareAsync();
        }catch (Exception e){
            e.printStackTrace();
            player.release();
        }
    }
    public void destroyAudioRecordMedia() {
        try {
           audioXRecorder.stopRecord();
            Logger.i("VoiceLog---->","destroyMedia");
        }catch (Exception e){}
    }

    /**
     * Works even when no player exists; the state always ends at IDLE and the listener is dropped,
     * so the next createPlayMedia builds a fresh player.
     */
    public void destroyPlayMedia() {
        if (mPlayer!=null){
            mPlayer.reset();
            mPlayer.release();
            mPlayer=null;
        }
        mPlayState=VoicePlayStatus.STATE_IDLE;
        voicePlayListener=null;
    }

    /**
     * Order: reset the recorder, stop recording, release the player, then mark the recorder ready.
     * If the recorder is null, the first step throws and none of the later steps run.
     */
    public void resetAllMediaResource(){

        try {
            audioXRecorder.setReset();
            destroyAudioRecordMedia();
            destroyPlayMedia();
            audioXRecorder.setStatus(AudioStatus.STATUS_NO_READY);
        }catch (Exception e){}
    }
    public File getInputFilePath(){
        if (audioXRecorder!=null){
            return audioXRecorder.getOriginalWavFilePath();
        }else{
            return null;
        }
    }

    /**
     * Deletes the whole AUDIO_WAV_BASE_PATH tree on a pool thread and returns before the deletion
     * has finished.
     */
    public void clearVoiceFile() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String voiceRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + FileXUtils.AUDIO_WAV_BASE_PATH;
                    FileXUtils.deleteFile(new File(voiceRootPath));
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }

    /**
     * Checks only the processed output file, not the original recording.
     */
    public boolean isExistsFile() throws Exception{
        return new File(outPathName).exists();
    }
    /**
     * reset() first returns the player to the idle state that setDataSource requires, which also
     * allows replaying after completion. createPlayMedia must have run first; otherwise the call
     * throws and the exception is only printed.
     */
    public void playRecord() {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(outPathName);
            mPlayer.prepareAsync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
