// Stand-in for the JSsafe audio UKey SDK (com.JSsafe.key.audio, not served): its length box.
package com.JSsafe.key.audio;

/** Length box: the capacity goes in, the written length comes out. */
public class a {
  public int a;

  public a(int a) {
    this.a = a;
  }
}
