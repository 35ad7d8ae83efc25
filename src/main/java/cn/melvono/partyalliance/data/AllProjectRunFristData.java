/*
 * Holds a parsed response: a status string plus an inner Datas object carrying four lists of
 * IndustryData name/id pairs.
 */
package cn.melvono.partyalliance.data;

import java.util.List;

public class AllProjectRunFristData {
	public String status;
	public Datas datas;
	public class Datas{
		public List<IndustryData> juese;
		public List<IndustryData> projectType;
		public List<IndustryData> areaProvince;
		public List<IndustryData> projectStage;
		
	}
}
