// Stand-in for the Umeng social SDK: anything that can be attached to a share.
package com.umeng.socialize.media;

public interface UMediaObject {
}
