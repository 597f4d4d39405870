/*
 * Stand-in for the QQ open SDK's login error (sign-in service), which no registry serves.
 */
package com.tencent.tauth;

public class d {
}
