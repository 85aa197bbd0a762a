// Stand-in for the Umeng update SDK's UpdateResponse. The stand-in agent never finds an update,
// so a response carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
