/*
 * Turns Android sensor events into orientation and compass updates for ViewARAndroidBridge, and
 * forwards location fixes there too. The constructor registers this listener at game rate for the
 * accelerometer, magnetic field and rotation vector sensors that the device has. onSensorChanged
 * dispatches on sensor type: accelerometer readings are stored so that later magnetometer events
 * can compute a compass heading, and each rotation vector event becomes a quaternion sent with its
 * timestamp. Location updates arriving through LocationListener are passed on as floats.
 */
package com.lorlevo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.lorlevo.math.Quaternion;

public class ViewARSensorInputProvider implements SensorEventListener, LocationListener {

    /**
     * Converts sensor timestamps, which are in nanoseconds, to seconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    /**
     * Angular speeds at or below this magnitude are not normalized, so the axis stays unscaled
     * instead of being divided by a near-zero value.
     */
    private static final float EPSILON = 0.00001f;

    private Context mContext;
    private SensorManager mSensorMgr = null;
    private int mSensorDelay = SensorManager.SENSOR_DELAY_GAME;

    /**
     * Holds the last integrated gyroscope step as a quaternion in x, y, z, w order.
     */
    private final float[] deltaRotationVector = new float[4];
    /**
     * Timestamp of the previous gyroscope event; 0 means none has arrived, so the first event only
     * records its time.
     */
    private float timestamp = 0f;

    /**
     * Latest accelerometer values; while null, magnetometer events are ignored.
     */
    private float[] mGravity = null;
    private float[] mGeomagnetic = null;
    /**
     * 3x3 rotation and inclination matrices filled in place by SensorManager.getRotationMatrix.
     */
    private float[] mRotationMatrix = new float[9];
    private float[] mInclinationMatrix = new float[9];

    private boolean mGravitySet = false;
    private boolean mGeomagneticSet = false;

    ViewARSensorInputProvider(Context context) {
        mContext = context;
        // getSystemService may return null, and then no listener is registered.
        mSensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        // register listeners if sensor manager is available
        if (mSensorMgr != null) {
            registerSensorListeners();
        }
    }

    /**
     * Each sensor is registered only when the device reports a default one of that type, so
     * missing hardware is skipped rather than passed as null.
     */
    private void registerSensorListeners() {

        Sensor sensor;

        sensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) mSensorMgr.registerListener(this, sensor, mSensorDelay);

        sensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if(sensor != null) mSensorMgr.registerListener(this, sensor, mSensorDelay);

        sensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if(sensor != null) mSensorMgr.registerListener(this, sensor, mSensorDelay);
    }

    /**
     * Removes this listener from every sensor it was registered for; does nothing when no sensor
     * manager was obtained.
     */
    void unregisterSensorListeners() {
        if (mSensorMgr != null) mSensorMgr.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Kept so the rotation vector branch can forward the event's own timestamp.
        long epochTime = event.timestamp;

        switch(event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                mGravity = event.values;
                mGravitySet = true;
                break;
            case Sensor.TYPE_GYROSCOPE:
                if (timestamp != 0) {
                    // Elapsed seconds since the previous sample; two events 20,000,000 ns apart
                    // give dT = 0.02.
                    final float dT = (event.timestamp - timestamp) * NS2S;
                    float axisX = event.values[0];
                    float axisY = event.values[1];
                    float axisZ = event.values[2];

                    float omegaMagnitude = (float)Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);

                    // Normalize the rotation vector if it's big enough to get the axis
                    if (omegaMagnitude > EPSILON) {
                        axisX /= omegaMagnitude;
                        axisY /= omegaMagnitude;
                        axisZ /= omegaMagnitude;
                    }

                    // Integrate around this axis with the angular speed by the timestep
                    // in order to get a delta rotation from this sample over the timestep
                    double thetaOverTwo = omegaMagnitude * dT / 2.0f;
                    float sinThetaOverTwo = (float)Math.sin(thetaOverTwo);
                    float cosThetaOverTwo = (float)Math.cos(thetaOverTwo);

                    deltaRotationVector[0] = sinThetaOverTwo * axisX;
                    deltaRotationVector[1] = sinThetaOverTwo * axisY;
                    deltaRotationVector[2] = sinThetaOverTwo * axisZ;
                    deltaRotationVector[3] = cosThetaOverTwo;
                }

                // Updated on every gyroscope event, including the first, so the next event
                // measures from here.
                timestamp = event.timestamp;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                // A heading needs gravity and the magnetic field together, so nothing happens
                // until an accelerometer event has arrived.
                if (mGravity != null) {

                    mGeomagnetic = event.values;
                    // Call getRotationMatrix to get the rotation matrix in R[]
                    if (SensorManager.getRotationMatrix(mRotationMatrix, mInclinationMatrix, mGravity, mGeomagnetic)) {

                        float[] deviceOrientation = new float[9];
                        SensorManager.getOrientation(mRotationMatrix, deviceOrientation);
                        // getOrientation yields azimuth, pitch and roll in radians; azimuth and
                        // pitch have their sign flipped, roll is kept.
                        float heading = deviceOrientation[0]*-1.0f;
                        float pitch = deviceOrientation[1]*-1.0f;
                        float roll = deviceOrientation[2];

                        Quaternion q  = new Quaternion(pitch, roll, heading);

                        // apply a -90 degree offset on the third axis
                        q.mul(new Quaternion(0,0, (float) -(Math.PI/2.0f)));

                        float[] rotMat = new float[9];
                        float[] angles = new float[3];

                        // Calculate the rotation matrix from the gravity and the magnetic field only
                        if (SensorManager.getRotationMatrix(rotMat, null, mGravity, mGeomagnetic)) {
                            // compass heading in degrees from the azimuth
                            SensorManager.getOrientation(rotMat, angles);
                            // Azimuth in degrees lies in -180..180, so adding 360 and taking the
                            // remainder maps it into 0..360; -90 degrees becomes 270.
                            float compassHeading = (float) (Math.toDegrees(angles[0]) + 360.0) % 360.0f;

                            ViewARAndroidBridge.onCompassEvent(compassHeading);
                        }
                    }
                }
                break;
            case Sensor.TYPE_ROTATION_VECTOR:

                // A 16-element array makes getRotationMatrixFromVector write a 4x4 matrix, which
                // the remap and copy below keep.
                final float tempGyro[] = new float[16];
                SensorManager.getRotationMatrixFromVector(tempGyro, event.values);
                final float tempGyroRemapped[] = new float[16];

                // When the bridge asks for it, the device axes are remapped so the result's X axis
                // follows device Y and its Y axis follows device minus X; otherwise the matrix is
                // copied unchanged.
                if(ViewARAndroidBridge.getGyroscopeRotation()) {
                    // remap the device axes
                    SensorManager.remapCoordinateSystem(tempGyro, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, tempGyroRemapped);
                }
                else
                {
                    System.arraycopy(tempGyro, 0, tempGyroRemapped, 0, 16 );
                }

                Quaternion quat = new Quaternion();
                // The quaternion's x, y, z, w come from the possibly remapped matrix and are sent
                // with the event timestamp captured above.
                quat.fromRotationMatrix(tempGyroRemapped);

                ViewARAndroidBridge.onGyroscopeEvent( quat.x,
                                                      quat.y,
                                                      quat.z,
                                                      quat.w,
                                                                    epochTime
                );
                break;

            // These sensor types are only logged.
            case Sensor.TYPE_ORIENTATION:
                Log.v("MainActivity", "Orientation");
                break;
            case Sensor.TYPE_GRAVITY:
                Log.v("MainActivity", "Gravity");
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                Log.v("MainActivity", "Linear Acceleration");
                break;
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Latitude, longitude and altitude are narrowed from double to float before being
        // forwarded with the accuracy.
        ViewARAndroidBridge.onGPSEvent(
                (float)location.getLatitude(),
                (float)location.getLongitude(),
                (float)location.getAltitude(),
                location.getAccuracy());
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
