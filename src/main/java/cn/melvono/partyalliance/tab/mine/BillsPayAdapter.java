/*
 * Adapts a list of PayBillsBean records into bill rows showing a description, a date, a signed
 * coloured amount and a status label. Statuses 1 and 2 are commissions collected from the record's
 * real user, shown green with a plus sign. Statuses 3 and 4 are shown orange with a minus sign, as
 * a payment to the real user or a withdrawal to a bank card or Alipay. Rows reuse recycled views
 * through Holder, and only the last row shows the extra viewpaybills view.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.PayBillsBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BillsPayAdapter extends BaseAdapter{

	public Context mcontext;
	public List<PayBillsBean> mlistData_Bean= null;
	/**
	 * Maps a status code to its label; 1 and 2 are incoming states, 3 and 4 outgoing ones.
	 */
	public Map<Integer,String> map = null;
	
	public BillsPayAdapter(Context pContext,List<PayBillsBean> data){
		this.mcontext = pContext;
		this.mlistData_Bean = data;
		if(map == null){
			map = new HashMap<Integer,String>();
			map.put(1, "收款中");
			map.put(2, "可提现");
			map.put(3, "已付款");
			map.put(4, "已提现");
		}
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows.
		return mlistData_Bean!= null && mlistData_Bean.size()>0? mlistData_Bean.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; to get the record, index mlistData_Bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(mcontext, R.layout.paybills_items, null);
			holder.tvs_name = (TextView) convertView.findViewById(R.id.paybills_pays);
			holder.tvs_receiver = (TextView) convertView.findViewById(R.id.paybills_pays_receive);
			holder.tvs_num = (TextView) convertView.findViewById(R.id.paybills_pays_num);
			holder.tvs_state = (TextView) convertView.findViewById(R.id.paybills_pays_state);
			convertView.setTag(holder);
			holder.viewpaybills = convertView.findViewById(R.id.views_paybills);
		}else{
			holder = (Holder) convertView.getTag();
		}
		String type=mlistData_Bean.get(position).getStatus();
		if (type == null) {
			// A missing status becomes 0, which matches no case, so the row keeps the blank texts
			// set below.
			type = "0";
		}
		// Both branches are set because a recycled view keeps its previous visibility.
		if(position==mlistData_Bean.size()-1){
			holder.viewpaybills.setVisibility(View.VISIBLE);
		}else{
			holder.viewpaybills.setVisibility(View.GONE);
		}
		// 金额以分为单位，显示为元
		Double nums_price=Double.parseDouble(mlistData_Bean.get(position).getPrice());
		DecimalFormat df = new DecimalFormat("0.00");
		String price = df.format((nums_price/100));
		// Cleared first so a recycled row never shows the previous record's text when a branch
		// below sets nothing, such as a withdrawal whose type is neither bank nor alipay.
		holder.tvs_name.setText("");
		holder.tvs_num.setText("");
		holder.tvs_state.setText("");
		switch(type){
		case "1":
		case "2":
			int norml_cools= Color.parseColor("#50c815");
			holder.tvs_num.setTextColor(norml_cools);
			holder.tvs_num.setText("+"+price);
			holder.tvs_name.setText("向"+mlistData_Bean.get(position).getRealUser()+"收取佣金");
			// Example: type 2 parses to 2 and shows 可提现.
			holder.tvs_state.setText(map.get(Integer.parseInt(type)));
			break;
		case "3":
		case "4":
			int red_color= Color.parseColor("#ff6c00");
			holder.tvs_num.setTextColor(red_color);
			holder.tvs_num.setText("-"+price);
			holder.tvs_state.setText(map.get(Integer.parseInt(type)));
			if("3".equals(type))//已付款
			{
			holder.tvs_name.setText("向"+mlistData_Bean.get(position).getRealUser()+"付款");
			}else if("4".equals(type))//已提现
			{
				//提现到银行卡 或者支付宝
				String bank_zfb=mlistData_Bean.get(position).getType();
				if("bank".equals(bank_zfb))//提现银行卡
				{
					holder.tvs_name.setText("提现到银行卡");
				}else if("alipay".equals(bank_zfb))//提现支付宝
				{
					holder.tvs_name.setText("提现到支付宝");
				}
			}
			break;
		default:
			break;
		}
		// 创建时间以秒为单位
		String	times=mlistData_Bean.get(position).getCreattime();
		// Seconds times 1000 give the milliseconds Date expects; the result is formatted as
		// year-month-day in the device's default time zone.
		long timslong=Long.parseLong(times)*1000;
		Date d = new Date(timslong);
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
		holder.tvs_receiver.setText(sdf.format(d));
		
		return convertView;
	}
	
	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	class Holder{
		/**
		 * 账单的类型 text
		 */
		TextView tvs_name;
		/**
		 * 收到时间
		 */
		TextView tvs_receiver;
		/**
		 * 金额数量
		 */
		TextView tvs_num;
		/**
		 * 账单的状态
		 */
		TextView tvs_state;
		
		View viewpaybills;
	}

}
