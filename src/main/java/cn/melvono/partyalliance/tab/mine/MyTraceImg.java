package cn.melvono.partyalliance.tab.mine;

import cn.melvono.partyalliance.data.ImageUrl;

/**
 * One picture of a project footprint (thumbUrlPath, urlPath): the same shape as ImageUrl.
 */
public class MyTraceImg extends ImageUrl {
}
