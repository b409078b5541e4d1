package com.lorlevo.math;

/**
 * Three-component float vector; cross, mul and add return new vectors, normalize works in place.
 */
public class Vector3
{

	public float x, y, z;

	public Vector3()
	{
		x=0;
		y=0;
		z=0;
	}

	public Vector3(float x, float y, float z)
	{
		this.x=x;
		this.y=y;
		this.z=z;
	}

	public void normalize()
	{
		// A zero vector gives n = 0 and leaves every component NaN.
		float n = (float)Math.sqrt(x*x+y*y+z*z);
		x /= n;
		y /= n;
		z /= n;
	}

	public Vector3 cross(Vector3 v)
	{
		// Right-handed: (1,0,0) cross (0,1,0) = (0,0,1).
		return new Vector3(y*v.z - z*v.y, z*v.x - x*v.z, x*v.y - y*v.x);
	}

	public Vector3 mul(float f)
	{
		return new Vector3(x*f, y*f, z*f);
	}

	public Vector3 add(Vector3 v)
	{
		return new Vector3(x+v.x, y+v.y, z+v.z);
	}
}
