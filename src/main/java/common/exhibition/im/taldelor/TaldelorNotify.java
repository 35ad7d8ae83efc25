/*
 * Holds one IM notification: its type is set in the constructor, and the user name, invitation
 * text, group, sender and join-approval flag are set afterwards. equals and hashCode compare all
 * six fields, so two notices with equal contents count as one in hash-based collections. Changing
 * a field after insertion changes the hash.
 */
package common.exhibition.im.taldelor;

import com.taldelor.api.TaldelorGroup;
import com.taldelor.api.TaldelorNotifyType;
import com.taldelor.api.TaldelorUser;

public class TaldelorNotify
{
	//用户名
	private String username;
	//邀请说明
	private String inviteStr;
	//群
	private TaldelorGroup group;
	
	private TaldelorUser sender;
	//通知类型
	private TaldelorNotifyType type;
    /**
     * Defaults to false until setApplyJoinGroupAgree is called.
     */
    private boolean applyJoinGroupAgree = false;


	public TaldelorNotify(TaldelorNotifyType type)
	{
		this.type = type;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false; each field is
        // folded in with the multiplier 31.
        result = prime * result + (applyJoinGroupAgree ? 1231 : 1237);
        result = prime * result + ((group == null) ? 0 : group.hashCode());
        result = prime * result + ((inviteStr == null) ? 0 : inviteStr.hashCode());
        result = prime * result + ((sender == null) ? 0 : sender.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match rather than instanceof, so a subclass instance never equals a base
		// instance.
		if (getClass() != obj.getClass())
			return false;
		TaldelorNotify other = (TaldelorNotify) obj;
        if (applyJoinGroupAgree != other.applyJoinGroupAgree)
            return false;
		if (group == null)
		{
			if (other.group != null)
				return false;
		} else if (!group.equals(other.group))
			return false;
		if (inviteStr == null)
		{
			if (other.inviteStr != null)
				return false;
		} else if (!inviteStr.equals(other.inviteStr))
			return false;
        if (sender == null) {
            if (other.sender != null)
                return false;
        } else if (!sender.equals(other.sender))
            return false;
        // The type is compared by reference rather than with equals.
        if (type != other.type)
			return false;
		if (username == null)
		{
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getInviteStr()
	{
		return inviteStr;
	}

	public void setInviteStr(String inviteStr)
	{
		this.inviteStr = inviteStr;
	}

	public TaldelorGroup getGroup()
	{
		return group;
	}

	public void setGroup(TaldelorGroup group)
	{
		this.group = group;
	}

	public TaldelorNotifyType getType()
	{
		return type;
	}

	public void setType(TaldelorNotifyType type)
	{
		this.type = type;
	}

	public TaldelorUser getSender()
	{
		return sender;
	}

	public void setSender(TaldelorUser sender)
	{
		this.sender = sender;
	}

	@Override
	public String toString()
	{
		// The text omits the type and the join-approval flag, so two unequal notices can print the
		// same.
		return "TaldelorNotify [username=" + username + ", inviteStr=" + inviteStr + ", group=" + group + ", user="
				+ sender + "]";
	}

    public boolean isApplyJoinGroupAgree() {
        return applyJoinGroupAgree;
    }

    public void setApplyJoinGroupAgree(boolean applyJoinGroupAgree) {
        this.applyJoinGroupAgree = applyJoinGroupAgree;
    }
}
