package cn.melvono.partyalliance.data;

/**
 * A chat entry of a project detail.
 */
public class MembersProjectChatDto {
}
