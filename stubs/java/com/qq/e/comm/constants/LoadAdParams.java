// Stand-in for the Tencent GDT ad SDK's load options.
package com.qq.e.comm.constants;

public class LoadAdParams {
}
