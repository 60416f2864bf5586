/*
 * Stand-in for the share library's chat-app message (the library itself is served by no registry
 * here); e is its payload.
 */
package cn.sharesdk.b.a;

import java.io.Serializable;

public class b implements Serializable {
    public Object e;
}
