package com.EvlaRex.common.entity;

/**增量更新合成结果（PatchUtils.patch 的返回类型）*/
public class PatchResult {

}
