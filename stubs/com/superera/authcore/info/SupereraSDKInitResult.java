// Stand-in for com.superera.authcore.info.SupereraSDKInitResult (Superera SDK, not served on Maven Central).
package com.superera.authcore.info;

public class SupereraSDKInitResult {
}
