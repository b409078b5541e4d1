// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.tracker;

public class Plane {
}
