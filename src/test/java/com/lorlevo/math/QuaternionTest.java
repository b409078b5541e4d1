/*
 * Checks Quaternion against hand-worked rotations: building from Euler angles and angle-axis,
 * reading back angle and axis, turning vectors and frame axes, composing and inverting, and
 * round-tripping a row-major 4x4 rotation matrix. Every component is compared within 1e-5.
 */
package com.lorlevo.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuaternionTest {

    /**
     * H is sin and cos of 45 degrees, the half-angle of a 90-degree turn; T is each component of
     * (1,1,1)/sqrt3.
     */
    static final float E = 1e-5f, H = (float) Math.sqrt(0.5), T = (float) Math.sqrt(1 / 3.0), PI = (float) Math.PI;

    static void q(Quaternion q, float w, float x, float y, float z) {
        assertArrayEquals(new float[]{w, x, y, z}, new float[]{q.w, q.x, q.y, q.z}, E);
    }

    static void v(Vector3 v, float x, float y, float z) {
        assertArrayEquals(new float[]{x, y, z}, new float[]{v.x, v.y, v.z}, E);
    }

    @Test
    public void buildsFromEulerAndAngleAxisAndBack() {
        // x then y by 90 degrees, composed z * (x * y): 120 degrees about (1,1,1)
        Quaternion e = new Quaternion(PI / 2, PI / 2, 0);
        // Half of 120 degrees is 60: w = cos 60 = .5, and each of x, y, z = sin 60 * T =
        // (sqrt3/2)(1/sqrt3) = .5.
        q(e, .5f, .5f, .5f, .5f);
        assertEquals(2 * PI / 3, e.getAngle(), E);
        v(e.getAxis(), T, T, T);
        Quaternion a = new Quaternion();
        a.fromAngleAxis(2 * PI / 3, new Vector3(T, T, T));
        q(a, .5f, .5f, .5f, .5f);
        Quaternion id = new Quaternion();
        // The identity has angle 0 and reports the default axis (1,0,0).
        assertEquals(0, id.getAngle(), 0);
        v(id.getAxis(), 1, 0, 0);
    }

    @Test
    public void turnsVectors() {
        Quaternion z90 = new Quaternion();
        z90.fromAngleAxis(PI / 2, new Vector3(0, 0, 1));
        // 90 degrees about z maps (x,y) to (-y,x): (1,2) becomes (-2,1), and z stays 3.
        v(z90.transformVector(new Vector3(1, 2, 3)), -2, 1, 3);
        v(z90.transformVectorOGRE(new Vector3(1, 2, 3)), -2, 1, 3);
        v(z90.xAxis(), 0, 1, 0);
        v(z90.yAxis(), -1, 0, 0);
        v(z90.zAxis(), 0, 0, 1);
    }

    @Test
    public void composesAndInverts() {
        Quaternion z90 = new Quaternion(H, 0, 0, H);
        // (H + Hk)^2 = .5(1 + 2k + k^2) = .5(2k) = k, a 180-degree turn about z.
        q(z90.mul(new Quaternion(H, 0, 0, H)), 0, 0, 0, 1);
        Quaternion e = new Quaternion(.5f, .5f, .5f, .5f);
        // For a unit quaternion the inverse is the conjugate.
        q(e.inverse(), .5f, -.5f, -.5f, -.5f);
        q(e.mul(e.inverse()), 1, 0, 0, 0);
    }

    static void roundTrip(float[] m, float w, float x, float y, float z) {
        Quaternion r = new Quaternion();
        r.fromRotationMatrix(m);
        q(r, w, x, y, z);
        float[][] back = new float[4][4];
        r.ToRotationMatrix(back);
        for (int i = 0; i < 16; i++) {
            // m is row-major: index i is row i/4, column i%4.
            assertEquals("m" + i, m[i], back[i / 4][i % 4], E);
        }
    }

    @Test
    public void convertsMatrices() {
        // trace 1 > 0: 90 degrees about z
        roundTrip(new float[]{0, -1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, H, 0, 0, H);
        // trace -1, largest diagonal m11: 180 degrees about (0,1,1)/sqrt2
        roundTrip(new float[]{-1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1}, 0, 0, H, H);
    }
}
