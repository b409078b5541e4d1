/*
 * Represents a rotation as a unit quaternion, with w as the scalar and x, y, z as the vector part.
 * It converts to and from Euler angles, angle-axis form and 4x4 row-indexed rotation matrices.
 * Constructors and setters renormalize after writing the components. mul and transformVector also
 * normalize their inputs in place before use. Vectors are rotated either by the expanded q·v·q*
 * products in transformVector or by the cross-product form in transformVectorOGRE, and xAxis,
 * yAxis and zAxis rotate the unit basis vectors.
 */
package com.lorlevo.math;

public class Quaternion 
{

	/**
	 * Components are public and may be written directly, so methods that need unit length either
	 * call normalize themselves or rely on the caller having done so.
	 */
	public float x, y, z, w;
	
	/**
	 * Identity rotation; normalize leaves (1,0,0,0) unchanged.
	 */
	public Quaternion()
	{
		w=1;
		x=0;
		y=0;
		z=0;
		normalize();
	}
	
	public Quaternion(float w, float x, float y, float z)
	{
		this.w=w;
		this.x=x;
		this.y=y;
		this.z=z;
		normalize();
	}
	
	/**
	 * Builds from angles in radians about x, y and z as the product qz·(qx·qy), so qy acts first
	 * when rotating a vector. Each factor uses the half angle because a quaternion rotates by
	 * twice the angle in its cos/sin pair.
	 */
	public Quaternion(float xa, float ya, float za)
	{
		Quaternion q1 = new Quaternion((float)Math.cos(xa/2), (float)Math.sin(xa/2), 0, 0);
		Quaternion q2 = new Quaternion((float)Math.cos(ya/2), 0, (float)Math.sin(ya/2), 0);
		Quaternion q3 = new Quaternion((float)Math.cos(za/2), 0, 0, (float)Math.sin(za/2));
		Quaternion qt = q3.mul(q1.mul(q2));
		w=qt.w;
		x=qt.x;
		y=qt.y;
		z=qt.z;
		normalize();
	}
	
	public void fromAngleAxis(float angle, Vector3 a)
    {
        //assert:  axis[] is unit length
        //
        //The quaternion representing the rotation is
        //  q = cos(A/2)+sin(A/2)*(x*i+y*j+z*k)

        double fHalfAngle = 0.5f*angle;
        float fSin = (float)Math.sin(fHalfAngle);
        // Normalize after scaling rescales the result to unit length.
        w = (float)Math.cos(fHalfAngle);
        x = fSin*a.x;
        y = fSin*a.y;
        z = fSin*a.z;
        normalize();
    }
    
    /**
     * Returns 2·acos(w) in radians, in the range 0 to 2π, which is the rotation angle only for a
     * unit quaternion. For example, w≈0.7071 gives π/2, and a zero vector part gives 0.
     */
    public float getAngle()
    {
        float angle;

        float xx = x;
        float yy = y;
        float zz = z;
        float sqrlen  = xx*xx+yy*yy+zz*zz;

        if (sqrlen > 0)
        {
        	angle = (float)Math.acos(w)*2.0f;
          
        }
        else
        {
            // angle is 0 (mod 2*pi), so any axis will do
            angle  = 0f;
         
        } 
        return angle;
    }
    
    /**
     * Divides the vector part by its length, which gives (x,y,z)/sin(angle/2). A zero vector part
     * means no rotation, so the fixed axis (1,0,0) is returned.
     */
    public Vector3 getAxis()
    {
    	Vector3 axis = new Vector3();
        float xx = x;
        float yy = y;
        float zz = z;
        float sqrlen  = xx*xx+yy*yy+zz*zz;

        if (sqrlen > 0)
        {
        	float length  = (float)Math.sqrt(sqrlen);
        	float inverse = 1f/length;
          
            axis.x = x*inverse;
            axis.y = y*inverse;
            axis.z = z*inverse;
        }
        else
        {
            // angle is 0 (mod 2*pi), so any axis will do
           
            axis.x = 1;
            axis.y = 0;
            axis.z = 0;
     
        }
        axis.normalize();
        return axis;
    }
	
    /**
     * Reads a 16-element array in row-major order, copying m[4·r+c] into fM[r][c]; the conversion
     * uses only the upper-left 3x3.
     */
    public void fromRotationMatrix(float[] m)
    {
        float[][] fM = new float[4][4];

        fM[0][0]=m[0];
        fM[0][1]=m[1];
        fM[0][2]=m[2];
        fM[0][3]=m[3];
        
        fM[1][0]=m[4];
        fM[1][1]=m[5];
        fM[1][2]=m[6];
        fM[1][3]=m[7];
        
        fM[2][0]=m[8];
        fM[2][1]=m[9];
        fM[2][2]=m[10];
        fM[2][3]=m[11];
        
        fM[3][0]=m[12];
        fM[3][1]=m[13];
        fM[3][2]=m[14];
        fM[3][3]=m[15];
    	
        fromRotationMatrix(fM);
    }
    

    /**
     * Expects a pure rotation in the upper-left 3x3; row 3 and column 3 are ignored.
     */
    public void fromRotationMatrix (float[][] fM)
    {
        float fTrace = fM[0][0]+fM[1][1]+fM[2][2];
        float fRoot;

        // Identity example: trace 3 gives fRoot 2 and w 1, then divisor 0.25 and zero off-diagonal
        // differences, so x=y=z=0.
        if ( fTrace > 0.0 )
        {
            // |w| > 1/2, may as well choose w > 1/2
        	fRoot = (float)Math.sqrt(fTrace + 1.0f);  // 2w
            w = (float)0.5*fRoot;
            fRoot = (float)0.5/fRoot;  // 1/(4w)
            x = (fM[2][1]-fM[1][2])*fRoot;
            y = (fM[0][2]-fM[2][0])*fRoot;
            z = (fM[1][0]-fM[0][1])*fRoot;
        }
        else
        {
            // |w| <= 1/2
            int s_iNext[] = { 1, 2, 0 };
            // Picks the largest diagonal entry so the square-root argument is largest and the
            // later divisions by fRoot stay well away from zero.
            int i = 0;
            if ( fM[1][1] > fM[0][0] )
                i = 1;
            if ( fM[2][2] > fM[i][i] )
                i = 2;
            // j and k are the next two axes in cyclic order, which keeps the formulas' signs valid
            // for any i. For example, 180° about x has diagonal 1,-1,-1, so i=0, fRoot=2, x=1 and
            // w=0.
            int j = s_iNext[i];
            int k = s_iNext[j];

            fRoot = (float)Math.sqrt(fM[i][i]-fM[j][j]-fM[k][k] + 1.0f);
            float[] apkQuat = new float[3];
            apkQuat[i] = (float)0.5*fRoot;
            fRoot = (float)0.5/fRoot;
            w = (fM[k][j]-fM[j][k])*fRoot;
            apkQuat[j] = (fM[j][i]+fM[i][j])*fRoot;
            apkQuat[k] = (fM[k][i]+fM[i][k])*fRoot;
            x=apkQuat[0];
            y=apkQuat[1];
            z=apkQuat[2];
        }
        normalize();
    }

    
	/**
	 * Fills the caller's array, which must be at least 4x4, as a row-indexed homogeneous matrix
	 * with no translation; assumes unit length.
	 */
	public void ToRotationMatrix(float[][] m)
	{

		// Doubled components fold the formula's factor 2 into each product term.
		float x2 = x + x; 
		float y2 = y + y;
		float z2 = z + z;
	     float xw2 = x2*w;
	     float yw2 = y2*w;
	     float zw2 = z2*w;
	     float xx2 = x2*x;
	     float yx2 = y2*x;
	     float zx2 = z2*x;
	     float yy2 = y2*y;
	     float zy2 = z2*y;
	     float zz2 = z2*z;
	     
	     m[0][0] = 1 - (yy2 + zz2);
	     m[0][1] = yx2 - zw2;
	     m[0][2] = zx2 + yw2;
	     m[0][3] = 0;
	     
	     m[1][0] = yx2 + zw2;
	     m[1][1] = 1 - (xx2 + zz2);
	     m[1][2] = zy2 - xw2;
	     m[1][3] = 0;
	     
	     m[2][0] = zx2 - yw2;
	     m[2][1] = zy2 + xw2;
	     m[2][2] = 1 - (xx2 + yy2);
	     m[2][3] = 0;
	     
	     m[3][0] = 0;
	     m[3][1] = 0;
	     m[3][2] = 0;
	     m[3][3] = 1;
	}
	
    /**
     * Divides every component by the four-component Euclidean length, so (2,0,0,0) becomes
     * (1,0,0,0).
     */
    public void normalize()
    {
        float n = (float)Math.sqrt(w*w+x*x+y*y+z*z);
        w /= n;  
        x /= n;  
        y /= n;  
        z /= n;  
    }
    
    public boolean isNormalized()
    {
    	float l = (float)Math.sqrt(w*w+x*x+y*y+z*z);
    	if (l==1) return true;
    	return false;
    }
    
    /**
     * Hamilton product this·q1, which as a rotation applies q1 first and then this. Both operands
     * are normalized in place first, so the call can change q1 and this.
     */
    public Quaternion mul(Quaternion q1)
    {
        q1.normalize();
        normalize();
        float ww = w*q1.w - x*q1.x - y*q1.y - z*q1.z;
        float xx = y*q1.z - z*q1.y + w*q1.x + x*q1.w;
        float yy = -x*q1.z + z*q1.x + w*q1.y + y*q1.w;
        float zz = x*q1.y - y*q1.x + w*q1.z + z*q1.w;

        Quaternion TheLastQ = new Quaternion(ww, xx, yy, zz);
        TheLastQ.normalize();
        return TheLastQ;
    }
    
    /**
     * Conjugate divided by the squared length; for a unit quaternion this is (w,-x,-y,-z), the
     * opposite rotation.
     */
    public Quaternion inverse()
    {  
    	float n = (float)(1/(w*w+x*x+y*y+z*z));
    	Quaternion TheLastQ = new Quaternion(w*n, -x*n, -y*n,-z*n);
    	TheLastQ.normalize();
        return TheLastQ;
    }
    
    /**
     * Expanded q·v·q* for a unit quaternion; it normalizes this in place first. For example, 90°
     * about z (w=z≈0.7071) maps (1,0,0) to (w²-z², 2wz, 0) = (0,1,0).
     */
    public Vector3 transformVector(Vector3 vec)
	{
		normalize();
		Vector3 vec2 = new Vector3(
			w*w*vec.x
			+ 2*w*y*vec.z
			- 2*w*z*vec.y
			+ x*x*vec.x
			+ 2*x*y*vec.y
			+ 2*x*z*vec.z
			- z*z*vec.x
			- y*y*vec.x,
			
			2*x*y*vec.x
			+ y*y*vec.y
			+ 2*y*z*vec.z
			+ 2*w*z*vec.x
			- z*z*vec.y
			+w*w*vec.y
			- 2*w*x*vec.z
			- x*x*vec.y,
			
			2*x*z*vec.x
			+ 2*y*z*vec.y
			+ z*z*vec.z
			- 2*w*y*vec.x
			- y*y*vec.z
			+ 2*w*x*vec.y
			- x*x*vec.z
			+ w*w*vec.z
		);
		return vec2;
	}
    
    /**
     * Computes v + 2w(u×v) + 2u×(u×v), where u is the vector part. It does not normalize, so it
     * matches transformVector only for unit quaternions.
     */
    public Vector3 transformVectorOGRE(Vector3 vector)
    {
    	Vector3 uv, uuv;
    	Vector3 qvec = new Vector3(x, y, z);
    	uv = qvec.cross(vector);
    	uuv = qvec.cross(uv);
    	uv = uv.mul(2.0f * w);
    	uuv = uuv.mul(2.0f);

    	return vector.add(uv.add(uuv));
    }
    
    /**
     * Rotated basis vectors, equal to the columns of ToRotationMatrix's 3x3 block.
     */
    public Vector3 xAxis()
    {
        return this.transformVector(new Vector3(1, 0, 0));
    }
    public Vector3 yAxis()
    {
        return this.transformVector(new Vector3(0, 1, 0));
    }
    public Vector3 zAxis()
    {
        return this.transformVector(new Vector3(0, 0, 1));
    }

}
