/*
 * Turns accelerometer and magnetometer readings into pitch, roll and yaw in degrees, and publishes
 * them through a single shared Observable instance. Each published reading is an array of pitch,
 * roll and yaw, in that order. Recent pitch and light values are kept in small queues, and the
 * averaging getters collapse each queue to its mean. initSensors must run before any readings
 * arrive, and unregisterListener stops them.
 */
package com.talrabex.corelib.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class SensorManager extends Observable implements SensorEventListener {

	private static final String TAG = "SensorManager";
	/**
	 * Created eagerly when the class loads, so get() always returns this one object.
	 */
	static SensorManager instance = new SensorManager();
	private android.hardware.SensorManager sensorManager;
	/**
	 * Keyed by the reading itself, so a repeated value adds no entry; removeEldestEntry keeps at
	 * most 10 distinct values and drops the oldest when an 11th arrives.
	 */
	private final LinkedHashMap<Float, Float> pitchQueue;
	private final LinkedHashMap<Float, Float> lightQueue;
	float[] mGravity;
	float[] mGeomagnetic;
	private float pitch, roll, yaw;
	
	{
		pitchQueue = new LinkedHashMap<Float, Float>() {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Float, Float> eldest) {
				return size() > 10;
			}
		};
		
		lightQueue = new LinkedHashMap<Float, Float>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Float, Float> eldest) {
                return size() > 10;
            }
        };
	}

	public static SensorManager get() {
		return instance;
	}

	public void initSensors(Context context) {
		sensorManager = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	    Sensor accelerometer = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
	    Sensor magnetometer = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD);
	    Sensor lightSensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_LIGHT);
	    
	    boolean accelPresent = accelerometer != null;
	    boolean magnetPresent = magnetometer != null;
	    boolean lightPresent = lightSensor != null;

	    // Registration is attempted for all three sensors, even when a lookup found none.
	    sensorManager.registerListener(this, accelerometer, android.hardware.SensorManager.SENSOR_DELAY_UI);
	    sensorManager.registerListener(this, magnetometer, android.hardware.SensorManager.SENSOR_DELAY_UI);
	    sensorManager.registerListener(this, lightSensor, android.hardware.SensorManager.SENSOR_DELAY_UI);
	    // A missing light sensor on its own is not reported; it is listed only when the
	    // accelerometer or magnetometer is also absent.
	    if (!accelPresent || !magnetPresent) {
	    	reportMissingSensors(accelPresent, magnetPresent, lightPresent);
	    }
	}

	private void reportMissingSensors(boolean accelPresent, boolean magnetPresent, boolean lightPresent) {
		List<String> missing = new ArrayList<String>();
		if (!accelPresent) {
			missing.add("accelerometer");
		}
		if (!magnetPresent) {
			missing.add("magnetometer");
		}
		if (!lightPresent) {
			missing.add("lightSensor");
		}
		Logger.e(TAG, "initSensors missing sensors",new GeneralSdkException("missing sensors " + missing));
	}

	public void unregisterListener() {
		// Guards calls made before initSensors has set the system manager.
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            mGravity = event.values;
        }
        if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            mGeomagnetic = event.values;
        }
        // This block also runs on light events once both arrays are set, so each light reading
        // republishes the last orientation.
        if (mGeomagnetic != null && mGravity != null) {
       	 	float R[] = new float[9];
       	 	float I[] = new float[9];
         
       	 	float R2[] = new float[9];
       	 	float orientation[] = new float[3];

       	 	boolean success = android.hardware.SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
       	 	// If the matrix cannot be built, orientation stays all zeros and the values below
       	 	// become yaw 0, roll 0 and pitch -90.
       	 	if (success) {
       	 		android.hardware.SensorManager.remapCoordinateSystem(R, android.hardware.SensorManager.AXIS_X, android.hardware.SensorManager.AXIS_Z, R2);
       	 		android.hardware.SensorManager.getOrientation(R2, orientation);
       	 	}

       	 	yaw = (float)(orientation[0] * 180.0F / Math.PI);
       	 	// Radians are converted to degrees and shifted by 90, so an orientation pitch of π/2
       	 	// gives 0 and one of 0 gives -90.
       	 	pitch = (float)(orientation[1] * 180.0F / Math.PI) - 90;
       	 	roll = (float)(orientation[2] * 180.0F / Math.PI);

       	 	float[] angles = new float[3];
       	 	angles[0] = pitch;
       	 	angles[1] = roll;
       	 	angles[2] = yaw;
       	 	
       	 	synchronized(pitchQueue) {
       	 		pitchQueue.put(pitch, pitch);
       	 	}
       	 	// Observable delivers only after setChanged, and the flag is cleared when there are no
       	 	// observers.
       	 	if (countObservers() > 0) {
       	 		setChanged();
       	 		notifyObservers(angles);
       	 	} else {
       	 		clearChanged();
       	 	}
       	 	
        }
        
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            synchronized(lightQueue) {
                lightQueue.put(event.values[0], event.values[0]);
            }
        }
	}

	public float getYaw() {
		return yaw;
	}

	public float getRoll() {
		return roll;
	}
	
	public float getAveragePitch() {
		synchronized(pitchQueue) {
			float sum = 0;
			for(Map.Entry<Float, Float> e : pitchQueue.entrySet()) {
				sum += e.getKey();
			}
			// An empty queue gives 0/0, so NaN is returned. The queue is then reduced to the
			// average alone, which the next call weights as one entry: readings of 10, 20 and 30
			// average to 20, and a following 40 gives 30.
			float avg = sum / pitchQueue.size();
			pitchQueue.clear();
			pitchQueue.put(avg, avg);
			return avg;
		}
	}
	
	public float getPitch() {
	    return pitch;
	}
	
	public float getLight() {
	    synchronized(lightQueue) {
            float sum = 0;
            for(Map.Entry<Float, Float> e : lightQueue.entrySet()) {
                sum += e.getKey();
            }
            // This works the same way as getAveragePitch and returns NaN when there are no light
            // readings yet.
            float avg = sum / lightQueue.size();
            lightQueue.clear();
            lightQueue.put(avg, avg);
            return avg;
        }
	}
}
