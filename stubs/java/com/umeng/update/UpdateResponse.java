// Stand-in for the UMeng self-update answer.
package com.umeng.update;

public class UpdateResponse {
}
