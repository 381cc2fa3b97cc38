/*
 * Captures 16-bit PCM audio from the microphone, or from a Bluetooth headset over SCO, and passes
 * each packet to an audio data callback. init stores the config and callbacks, then
 * initAudioRecord sizes packets and either starts the capture thread at once or waits for the
 * SCO-connected broadcast. The capture thread recycles five preallocated buffers: it fills one
 * from the input queue and, while encoding is on, hands it to a single-thread executor that
 * delivers it and returns it. start and pauseTansport only toggle delivery; stop shuts the
 * executor and receiver, and unInit ends capture and restores audio routing.
 */
package com.qihoo.livecloud.recordkit.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.text.TextUtils;

import com.qihoo.livecloud.recordkit.QHVCAudioRecordConfig;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioCollect{
	/**
	 * Number of reusable packet buffers created for the input queue; the capture loop ends if all
	 * of them are in use at once.
	 */
	private static final int QUEUE_NUM = 5;
    /**
     * Cap on packets waiting for delivery; once three are queued, further packets are read but
     * dropped, and their buffers go straight back to the input queue.
     */
    private static final int QUEUE_FRAME = 3;
    private final static String TAG = "AudioCollect";
    
    //音频录制相关
    private AudioRecord mAudioRecord = null;
    /**
     * Packets per second used to size one read: each packet holds sampleRate / 25 samples, so
     * 44100 Hz gives 1764 samples, or 3528 bytes.
     */
    public static final int FRAME_RATE = 25;
    /**
     * Bytes per read and length of every queued buffer; can grow at run time if a read reports
     * more bytes than this.
     */
    private int packageSize = 0;
    private byte[] audioPackage = null;
    /**
     * Zero-filled buffer of packageSize bytes passed to the callback instead of real samples while
     * muted.
     */
    private byte[] audioEmpty = null;
    private short[] volumeArray=null; 
    private boolean isMute = false;
    private QHVCAudioRecordConfig audioConfig;
    private Context mContext;
    private QHVCAudioDataCallBack audioDataCallBack;
    /**
     * Holds empty buffers ready to be filled; the capture thread polls it without blocking.
     */
    private LinkedBlockingQueue<byte[]> mInputQueue = null;
    /**
     * Holds filled buffers waiting for the encode executor, which polls them in order and returns
     * each one to mInputQueue.
     */
    private LinkedBlockingQueue<byte[]> mOutputQueue = null;
    /**
     * Single worker thread, so packets reach the callback in the order they were read.
     */
    private ExecutorService mEncodeExecutor = null;
    /**
     * Guards against starting a second capture thread; the capture loop runs only while this is
     * true.
     */
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    /**
     * Gate for passing packets on; when false the capture thread keeps reading but recycles every
     * buffer at once.
     */
    private boolean isEncoding = false;
    private QHVCRecordCallBack recordCallBack;

    /**audio蓝牙录制相关字段
     * */
    private AudioManager audioManager;
    private BluetoothBroadcastReceiver mBroadcastReceiver;
    /**
     * Audio mode saved in initAudioRecord and put back in unInit, because the SCO path switches to
     * communication mode.
     */
    private int mCurrAudioMode;
    private boolean isBluetoothScoOn;

    /**
     * Set on the first SCO connect that creates an AudioRecord, so later SCO broadcasts do not
     * create another.
     */
    private AtomicBoolean hasRecorded = new AtomicBoolean(false);
 
    
    /**
     * Returns false without touching state when context or setting is null. A second call on a
     * configured instance first tears the old session down and re-enables delivery if it was on,
     * then starts recording with the new setting. The application context is kept so the receiver
     * registration does not hold an Activity.
     */
    public boolean  init(Context context, QHVCAudioRecordConfig setting, QHVCRecordCallBack recordCallBack, QHVCAudioDataCallBack audioDataCallBack) {

        if ( setting == null || context == null) {
            return false;
        }
        
        RecordLogger.i(TAG,"LiveCloud ---AudioCollect-init() ");
        
        if (this.audioConfig != null) {
            // Read before stop(), which clears isEncoding, so the earlier delivery state survives
            // the restart.
            boolean bStartInput = isEncoding;
            
            stop();
            unInit();
            if (bStartInput) {
                start();
            }
        }

        this.audioConfig = setting;
        this.mContext = context.getApplicationContext();
        this.recordCallBack = recordCallBack;
        this.audioDataCallBack = audioDataCallBack;

        if (mContext == null) {
            return false;
        }
        
        initAudioRecord();
        
        return true;
    }


    /**
     * Clearing isRecording makes the capture thread leave its loop and release the AudioRecord;
     * the wait below then polls every 10 ms, for at most one second, until that thread has set
     * mAudioRecord to null. After that the queues are dropped, so the next initQueue builds fresh
     * ones.
     */
    public void unInit() {
    	
    	RecordLogger.i(TAG,"****audio unInit start****");
        isRecording.set(false);
        isEncoding = false;
        hasRecorded.set(false);
        
        if ( null != mInputQueue ) {
            mInputQueue.clear();
        }
        
        if ( null != mOutputQueue ) {
            mOutputQueue.clear();
        }
        
        
        long startUninitTime = System.currentTimeMillis();
        while (mAudioRecord != null && (System.currentTimeMillis() - startUninitTime < 1000)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        mInputQueue = null;
        mOutputQueue = null;
        
        if(audioConfig != null) {
            audioConfig =null;
        }
        // Restores the mode saved at init and turns SCO routing off, undoing what the
        // SCO-connected branch of the receiver set.
        if(audioManager != null) {
            audioManager.setMode(mCurrAudioMode);
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }

        if(audioDataCallBack !=null){
            audioDataCallBack = null;
        }
        
        RecordLogger.i(TAG,"****audio unInit end****");
    }

    /**
     * Only enables delivery; capture itself starts in init, so calling this before init just lets
     * the first packets through once recording begins.
     */
    public void start() {
        isEncoding = true;
    }


    public void pauseTansport() {
        isEncoding = false;
    }


    /**
     * Awaiting executor termination makes every delivery already queued finish before this
     * returns. Once mEncodeExecutor is null, the capture loop stops queueing packets and recycles
     * buffers instead, though it keeps reading until unInit.
     */
    public synchronized void stop() {
     
        RecordLogger.i(TAG, "audio stop start");
        
        isEncoding = false;
        
        try{
            // Registered only on the Bluetooth path; any exception here, such as an unregistered
            // receiver, is caught and printed.
            if(mBroadcastReceiver !=null && mContext != null){
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mEncodeExecutor != null){
            mEncodeExecutor.shutdown();
            try{
                mEncodeExecutor.awaitTermination(Long.MAX_VALUE,TimeUnit.DAYS);
            }catch (Exception e){
                e.printStackTrace();
            }
            mEncodeExecutor = null;
        }
        
        RecordLogger.i(TAG, "audio stop end");
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean isMute) {
    	
    	RecordLogger.i(TAG,"LiveCloud------AudioCollect-----setMute()--isMute:" + isMute);
    	
        this.isMute = isMute;
    }

    public boolean isEncoding() {
        return isEncoding;
    }

    
    /**
     * Built only once per init: five buffers of the current packageSize go into the input queue,
     * and an empty output queue of the same capacity is created alongside it.
     */
    private void initQueue() {
        if ( mInputQueue == null ) {
            mInputQueue = new LinkedBlockingQueue<byte[]>(QUEUE_NUM);
            for(int i = 0; i < QUEUE_NUM; ++i){
                byte[] b = new byte[packageSize];
                mInputQueue.offer(b);
            }
            mOutputQueue = new LinkedBlockingQueue<byte[]>(QUEUE_NUM);
        }
    }


    /**
     * Decided once per initAudioRecord, and only when SCO is available off call; true routes
     * capture through the SCO broadcast receiver.
     */
    private boolean bluetoothConnected =false;

    /**
     * 是否支持蓝牙耳机录制
     * BLUETOOTH权限
     */
    private  boolean isSupportBluetoothRecord(){
        // Any exception thrown while querying the adapter is logged and leaves the result false.
        boolean support = false;
        try{
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            if (ba == null) {
                // Device doesn't support Bluetooth
                RecordLogger.i(TAG,"BluetoothAdapter is null");
            }else {
                if (ba.isEnabled()) {
                    RecordLogger.i(TAG,"Bluetooth isEnabled");
                    // A connected HEADSET profile counts as Bluetooth recording support; A2DP
                    // alone (no microphone, no SCO), HEALTH or no connection does not.
                    if (ba.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
                        support = ba.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
                        RecordLogger.i(TAG,"Bluetooth isEnabled A2DP");
                    } else if (ba.getProfileConnectionState(BluetoothProfile.HEADSET)
                            == BluetoothProfile.STATE_CONNECTED) {
                        support = true;
                        RecordLogger.i(TAG,"Bluetooth isEnabled HEADSET");
                    } else if (ba.getProfileConnectionState(BluetoothProfile.HEALTH) == BluetoothProfile.STATE_CONNECTED) {
                        support = false;
                        RecordLogger.i(TAG,"Bluetooth isEnabled HEALTH");
                    }
                }else {
                    support = false;
                    RecordLogger.i(TAG,"Bluetooth isDisabled");
                }
            }
        }catch(Exception e){
            RecordLogger.e(TAG ,"AudioCollect, "+e.getMessage());
        }
        RecordLogger.i(TAG,"isSupportBluetoothRecord="+support);
        return support;
    }

    /**
     * Does nothing when no config is set, and builds an AudioRecord only when none exists. The
     * packet size is the larger of sampleRate / 25 samples at two bytes each and the platform
     * minimum buffer size, so a 3528-byte target with a 4096-byte minimum gives 4096-byte packets.
     */
    private void initAudioRecord() {
    	
    	if (audioConfig == null) {
    	    return;
    	}
    	
        RecordLogger.i(TAG ,"AudioCollect ---initAudioRecord()");

        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager !=null){
            mCurrAudioMode = audioManager.getMode();
            isBluetoothScoOn = audioManager.isBluetoothScoOn();

            if(audioManager.isBluetoothScoAvailableOffCall()){
                bluetoothConnected = isSupportBluetoothRecord();
            }
        }

        if (mAudioRecord == null ) {
            int channelConfig = AudioFormat.CHANNEL_IN_MONO;

            // Any channel count other than two records mono.
            if (2 == audioConfig.getChannelNum()) {
                channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            }


            int sampleRate =audioConfig.getSampleRate();
            int sampleDepth = AudioFormat.ENCODING_PCM_16BIT;

            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    channelConfig,
                    sampleDepth);

            int minTargetSize = getMinTargetBufferSize(AudioFormat.ENCODING_PCM_16BIT, sampleRate, FRAME_RATE);
            if(minTargetSize < minBufferSize) {
                minTargetSize = minBufferSize;
            }
            int newPackageSize = minTargetSize;

            // The packet arrays are reallocated only when the size changes, so re-init at the same
            // sample rate reuses them.
            if (packageSize != newPackageSize) {
            	packageSize = newPackageSize;
                audioPackage = new byte[packageSize];
                audioEmpty = new byte[packageSize];
                
                volumeArray=new short[packageSize/2];
            }
            initQueue();
            if ( null == mEncodeExecutor ) {
                mEncodeExecutor = Executors.newFixedThreadPool(1);
            }



            // Without a headset, recording starts at once from the microphone; otherwise SCO is
            // restarted and the AudioRecord is created later by the receiver.
            if(!bluetoothConnected) {
                mAudioRecord = new AudioRecord(AudioSource.MIC, sampleRate,
                        channelConfig, AudioFormat.ENCODING_PCM_16BIT, minTargetSize);
                startRecord();
            }else {

				/*
                    蓝牙录制相关
				 */
                if(audioManager != null){
                    // Stopping before starting forces a fresh SCO connection, so an
                    // SCO_AUDIO_STATE_CONNECTED broadcast can arrive to trigger recording.
                    audioManager.stopBluetoothSco();
                    audioManager.startBluetoothSco();
                }

                registerBluetoothReceiver(sampleRate, channelConfig, sampleDepth, minTargetSize);
            }
        }
    }


    private void registerBluetoothReceiver(int sampleRate, int channelConfig,
                                           int sampleDepth, int minTargetSize) {
        RecordLogger.i(TAG, "AudioCollect-----registerBluetoothReceiver()---sampleRate:"+sampleRate+"--finalChannelConfig:"+channelConfig
        +"---finalSampleDepth:"+sampleDepth+"---finalMinTargetSize"+minTargetSize);

        // The receiver keeps the format values because it builds the AudioRecord itself once SCO
        // connects.
        mBroadcastReceiver = new BluetoothBroadcastReceiver(sampleRate, channelConfig, sampleDepth, minTargetSize);
        IntentFilter bt = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        bt.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        bt.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bt.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        mContext.registerReceiver(mBroadcastReceiver, bt);
    }



    /**
     * Handles Bluetooth broadcasts in three steps. A new ACL link or a connected adapter state is
     * reported as a headset-reconnect error and stops processing. An SCO connect starts recording,
     * and any other SCO state schedules a new SCO start one second later.
     */
    private class BluetoothBroadcastReceiver extends BroadcastReceiver {

        private int mSampleRate;
        private int mChannelConfig;
        private int mSampleDepth;
        private int mMinTargetSize;
        public BluetoothBroadcastReceiver(int sampleRate, int channelConfig,
                                          int sampleDepth, int minTargetSize) {
            mSampleRate = sampleRate;
            mChannelConfig = channelConfig;
            mSampleDepth = sampleDepth;
            mMinTargetSize = minTargetSize;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                RecordLogger.i(TAG, "Bluetooth, action: "+action);
                if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    //蓝牙连接变化按录音错误类型上报
                    recordCallBack.onError(QHVCRecordCallBack.ERROR_AUDIO_BLUETOOTH_HEADSET_RECONNECTED, "");
                    return;
                }else if(action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                }
            }


            // Intents without a connection-state extra fall through to the default value and are
            // handled only by the SCO checks below.
            int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
            switch (connectionState) {
                case BluetoothAdapter.STATE_DISCONNECTED:
                    RecordLogger.i(TAG, "Bluetooth device disconnected!");
                    break;
                case BluetoothAdapter.STATE_CONNECTING:
                    RecordLogger.i(TAG, "Bluetooth device connecting");
                    break;
                case BluetoothAdapter.STATE_CONNECTED:
                    RecordLogger.i(TAG, "Bluetooth device connected");
                    //蓝牙连接变化按录音错误类型上报
                    recordCallBack.onError(QHVCRecordCallBack.ERROR_AUDIO_BLUETOOTH_HEADSET_RECONNECTED, "");
                    return;
                case BluetoothAdapter.STATE_DISCONNECTING:
                    RecordLogger.i(TAG, "Bluetooth device disconnecting!");
                    break;
                default:
                    break;
            }

            int scoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            if (AudioManager.SCO_AUDIO_STATE_CONNECTED == scoState) {
                // hasRecorded is cleared only by unInit, so only the first SCO connect after each
                // init creates an AudioRecord.
                if(!hasRecorded.get() && mSampleRate != -1) {
                    hasRecorded.set(true);
                    RecordLogger.i(TAG,  "Bluetooth device, AudioManager.SCO_AUDIO_STATE_CONNECTED");
                    if(audioManager != null){
                        // SCO routing and communication mode must be set before the AudioRecord is
                        // created so the MIC source records from the headset.
                        audioManager.setBluetoothScoOn(true);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        RecordLogger.i(TAG,  "Bluetooth device, isBluetoothA2dpOn="+audioManager.isBluetoothA2dpOn());
                    }
                    mAudioRecord = new AudioRecord(AudioSource.MIC, mSampleRate,
                            mChannelConfig, mSampleDepth, mMinTargetSize);
                    startRecord();
                }
            }else {
                if (AudioManager.SCO_AUDIO_STATE_CONNECTING == scoState) {
                    RecordLogger.i(TAG,  "Bluetooth device, AudioManager.SCO_AUDIO_STATE_CONNECTING");
                }else if (AudioManager.SCO_AUDIO_STATE_DISCONNECTED == scoState) {
                    RecordLogger.i(TAG,  "Bluetooth device, AudioManager.SCO_AUDIO_STATE_DISCONNECTED");
                }else if (AudioManager.SCO_AUDIO_STATE_ERROR == scoState) {
                    RecordLogger.i(TAG,  "Bluetooth device, AudioManager.SCO_AUDIO_STATE_ERROR");
                }
                // Retries run on a separate thread so the one-second wait does not block the
                // broadcast thread. A new retry starts for every such broadcast, including ones
                // with no SCO extra.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RecordLogger.i(TAG, "--------Bluetooth, action--------- "+Thread.currentThread().getName());
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(audioManager != null){
                            try{
                                audioManager.startBluetoothSco();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * Does nothing if no AudioRecord exists, if it failed to initialize, or if a capture thread is
     * already running. The thread then loops until isRecording is cleared, the input queue runs
     * dry or a read fails, and always releases the AudioRecord on exit.
     */
    private void startRecord() {
        if(mAudioRecord == null) {
            RecordLogger.e(TAG, "mAudioRecord is null");
            return;
        }
        if(mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            RecordLogger.e(TAG, "IllegalStateException protect");
            return;// 防止mAudioRecord未初始化状态下 录制出现 IllegalStateException
        }
        if(isRecording.get()) return;
        isRecording.set(true);
        Thread thread = new Thread() {
            public void run() {
                try {

                    mAudioRecord.startRecording();

                    while (isRecording.get()) {
                        byte[] buffer = null;
                        if ( mInputQueue != null ) {
                            // Non-blocking poll: an empty input queue, or one dropped by unInit,
                            // yields null and ends the loop.
                            buffer = mInputQueue.poll();
                        }

                        if(buffer == null) {
                            break;
                        }

                        // A buffer from before a packet-size change is replaced by one of the
                        // current size rather than read into.
                        if ( buffer.length != packageSize ) {
                            buffer = new byte[packageSize];
                            RecordLogger.i(TAG, "音频正在录制:" + packageSize);
                        }
                        
                        // 读取当前获取的audio数据到buffer中
                        final int audioLength = mAudioRecord.read(buffer, 0, packageSize);

                        // Any error code (a negative length) ends recording and reports -102.
                        if ( audioLength < 0 ) {//音频录制失败

                            // Reporting -102 to the callback is the only signal a listener gets
                            // that capture stopped.
                            RecordLogger.e(TAG, "音频录制出错!");
                        	recordCallBack.onError(QHVCRecordCallBack.ERROR_AUDIO_INPUT_LENGTH, "");
                            break;
                        }

                        // 读到的有效byte数大于包大小，则重新设置队列里面buf的包大小
                        if ( audioLength > packageSize) {
                            // The growing read is discarded, and all five queue buffers are
                            // replaced at the new size so later reads fit; the buffer just read is
                            // not put back.
                            packageSize = audioLength;
                            audioPackage = new byte[packageSize];
                            audioEmpty = new byte[packageSize];
                            volumeArray=new short[packageSize/2];
                            RecordLogger.i(TAG, "缓存不符合要求，重新设置!");
                            mInputQueue.clear();
                            for(int i = 0; i < QUEUE_NUM; ++i){
                                byte[] b = new byte[packageSize];
                                mInputQueue.offer(b);
                            }
                            continue;
                        }

                        if ( isEncoding ) {
                            // The buffer goes to the executor only when fewer than three packets
                            // are waiting and the executor is still running; otherwise this packet
                            // is dropped.
                            if ( mOutputQueue != null && mOutputQueue.size() < QUEUE_FRAME && mEncodeExecutor != null && !mEncodeExecutor.isShutdown() ) {
                                
                                mOutputQueue.offer(buffer);
                                
                                // Each task polls the head of the output queue rather than the
                                // buffer just queued; with one worker and FIFO order the two
                                // match.
                                mEncodeExecutor.execute(new Runnable() {
                                    
                                    public void run() {
                                        
                                        // After recording stops, the task returns without
                                        // delivering the packet or recycling its buffer.
                                        if (mOutputQueue == null || isRecording.get() == false) {
                                            return;
                                        }
                                        
                                        // audioLength was captured from the read that queued this
                                        // task, so the reported length matches the packet size at
                                        // that time.
                                        byte[]  data = mOutputQueue.poll();
                                        
                                        if (isEncoding) {
                                            // Muted packets keep their timing and length but carry
                                            // zeros, so the stream downstream never pauses.
                                            if (isMute) {
                                                if(audioDataCallBack!=null){
                                                    audioDataCallBack.onRawData(audioEmpty,audioLength,1);
                                                }
                                            } else {
                                                if(audioDataCallBack!=null){
                                                    audioDataCallBack.onRawData(data,audioLength,1);
                                                }

                                            }
                                        }

                                        // Returning the buffer keeps the input queue supplied;
                                        // without this the five buffers run out and the capture
                                        // loop ends.
                                        if ( mInputQueue != null ) {
                                            mInputQueue.offer(data);
                                        }
                                    }
                                });
                                
                            } else {
                                // Dropped packets recycle their buffer here so the capture loop
                                // never runs out while the executor is busy.
                                if ( mInputQueue != null ) {
                                    mInputQueue.offer(buffer);
                                }
                               
                            }
                        } else {
                            if ( mInputQueue != null ) {
                                mInputQueue.offer(buffer);
                            }
                        }
                    }
                    
                } catch (Exception e) {
                    RecordLogger.e(TAG, "drop audio,Exception = " + e.getMessage());
                	recordCallBack.onError(QHVCRecordCallBack.ERROR_AUDIO_INPUT_EXCEPTION, "");//音频异常
                    e.printStackTrace();
                }
                
                // Clearing both flags lets a later startRecord() begin a new thread. They are
                // cleared before the AudioRecord is nulled, so they cannot reach a session that
                // init starts once unInit() returns.
                isEncoding = false;
                isRecording.set(false);

                // Stop and release are attempted once per thread; if either throws, the reference
                // is still cleared so unInit's wait can end.
                try {
                    if ( mAudioRecord != null ) {
                        mAudioRecord.stop();
                        mAudioRecord.release();
                        
                        mAudioRecord = null;
                    }
                } catch (Exception e) {
                    mAudioRecord = null;
                }
                
                
                RecordLogger.i(TAG, "drop audio,exit");
            };
        };
        
        thread.setName("RecorderAudioInput");
        thread.start();
    }
    
    /**
     * Returns bytes for one packet: sampleRate / frameRate samples times bytes per sample, which
     * is two for 16-bit, and one for 8-bit or any other format. Integer division drops partial
     * samples, so 22050 Hz at 25 gives 882 samples, or 1764 bytes.
     */
    private int getMinTargetBufferSize(int format, int sampleRate, int frameRate) {
        int nUnit = 0;
        switch (format) {
        case AudioFormat.ENCODING_PCM_16BIT:
            nUnit = 2;
            break;
        case AudioFormat.ENCODING_PCM_8BIT:
            nUnit = 1;
            break;
        default:
            nUnit = 1;
            break;
        }
        
        return (sampleRate / frameRate) * nUnit;
    }


}
