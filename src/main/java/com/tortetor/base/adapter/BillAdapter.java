/*
 * Renders a list of BillBean records as item_bill rows, each showing the bill number, a status
 * label, a date and a time, a signed amount, an icon, and a "pay type-business type" label. The
 * adapter keeps the caller's list by reference, and every mutator changes that list and then calls
 * notifyDataSetChanged so the attached list view redraws. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag. It turns the numeric codes on each bean into display text
 * through three switch helpers, one of which also sets the row's icon.
 */
package com.tortetor.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.BillBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BillAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference, so changes made to it elsewhere show up in getCount
	 * and getView, but the screen only refreshes after notifyDataSetChanged.
	 */
	private List<BillBean> ls;
	private Activity con;
	private LayoutInflater inflater;

	public BillAdapter(Activity context, List<BillBean> list) {
		this.ls = list;
		this.con = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public BillBean getItem(int position) {
		return ls.get(position);
	}

	/**
	 * Returns the live backing list rather than a copy, so edits through it bypass the automatic
	 * refresh done by the mutators below.
	 */
	public List<BillBean> getAllItem() {
		return ls;
	}

	/**
	 * An out-of-range position throws IndexOutOfBoundsException before the refresh runs.
	 */
	public void setItem(BillBean queryOrder, int position) {
		ls.set(position, queryOrder);
		notifyDataSetChanged();
	}

	public void addItem(List<BillBean> address) {
		ls.addAll(address);
		notifyDataSetChanged();
	}

	public void addItem(BillBean address) {
		ls.add(address);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		ls.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		ls.clear();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so an item's id shifts whenever an earlier item is
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BillBean bean = getItem(position);
		ViewHolder holder;
		// Only a brand-new row is inflated and searched with findViewById; a recycled row gets its
		// cached views back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bill, null);
			holder.tvNumer = (TextView) convertView.findViewById(R.id.tvNumer);
			holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.ivPhoto);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The sign comes only from ftype: a famount of "12.50" with ftype 1 shows "+12.50", and
		// with any other ftype it shows "-12.50".
		String amount = bean.getFamount();
		if (bean.getFtype() == 1) {
			amount = "+" + amount;
		}else{
			amount = "-" + amount;
		}

		// Besides returning the label, this call sets the row icon, so it must run for every row,
		// including recycled ones.
		String fpayType = getFPayType(bean, holder);
		String fbusinessType = getFbusinessType(bean);
		
		holder.tvNumer.setText(bean.getNumber());
		holder.tvState.setText(getFstatus(bean));
		String[] array = transferLongToDate(bean.getFcreateTime());
		// Both fields are cleared first, so a recycled row does not keep the previous bill's date
		// when the split does not yield exactly two parts.
		holder.tvDay.setText("");
		holder.tvTime.setText("");
		if (array!=null && array.length==2) {
			holder.tvDay.setText(array[0]);
			holder.tvTime.setText(array[1]);
		}
		
		holder.tvAmount.setText(amount);
		holder.tvType.setText(fpayType+"-"+fbusinessType);
		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	private String[] transferLongToDate(long millSec) {
		// The pattern has a single space, so the split gives two parts: for example "03-15
		// 08:30:00" becomes ["03-15", "08:30:00"]. The formatter uses the device's default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date date = new Date(millSec);
		String[] array = sdf.format(date).split(" ");
		return array;
	}

	private String getFbusinessType(BillBean bean) {
		String fbusinessType = "";

		// Codes 0 to 14 map to labels; any other code leaves an empty string, so the type label
		// then ends with a bare "-".
		switch (bean.getFbusinessType()) {
		case 0:
			fbusinessType = "余额调整";
			break;
		case 1:
			fbusinessType = "订单支付";
			break;
		case 2:
			fbusinessType = "追加货款";
			break;
		case 3:
			fbusinessType = "投诉受理";
			break;
		case 4:
			fbusinessType = "订单运费";
			break;
		case 5:
			fbusinessType = "提现";
			break;
		case 6:
			fbusinessType = "充值";
			break;
		case 7:
			fbusinessType = "活动奖励";
			break;
		case 8:
			fbusinessType = "订单取消";
			break;
		case 9:
			fbusinessType = "绑卡手续费";
			break;
		case 10:
			fbusinessType = "运费调整";
			break;
		case 11:
			fbusinessType = "运费上缴";
			break;
		case 12:
			fbusinessType = "线上到付";
			break;
		case 13:
			fbusinessType = "加油支付";
			break;
		case 14:
			fbusinessType = "加油收入";
			break;

		}
		return fbusinessType;
	}

	private String getFPayType(BillBean bean, ViewHolder holder) {
		String fpayType = "";

		// The icon is cleared first, so a pay code outside 0 to 5 shows no icon instead of the
		// icon left over from a recycled row, and the label comes back empty.
		holder.ivPhoto.setImageDrawable(null);
		switch (bean.getFpayType()) {
		case 0:
			fpayType = "账户余额";
			holder.ivPhoto.setImageResource(R.drawable.amap_navi_lbs_navi_circle_bg);
			break;
		case 1:
			holder.ivPhoto.setImageResource(R.drawable.amap_navi_hud_sou20);
			fpayType = "支付宝";
			break;
		case 2:
			fpayType = "微信钱包";
			holder.ivPhoto.setImageResource(R.drawable.wechat);
			break;
		case 3:
			holder.ivPhoto.setImageResource(R.drawable.amap_navi_lbs_navi_map_zoomin_selector);
			fpayType = "银行卡";
			break;
		case 4:
			holder.ivPhoto.setImageResource(R.drawable.amap_navi_lbs_navi_circle_bg);
			fpayType = "未知4";
			break;
		case 5:
			holder.ivPhoto.setImageResource(R.drawable.amap_navi_sou17);
			fpayType = "月结";
			break;
		}
		return fpayType;
	}

	private String getFstatus(BillBean bean) {
		String fstatus = "";
		// Codes outside 0 to 6 yield an empty status text.
		switch (bean.getFstatus()) {
		case 0:
			fstatus = "交易中";
			break;
		case 1:
			fstatus = "交易成功";
			break;
		case 2:
			fstatus = "交易失败";
			break;
		case 3:
			fstatus = "退款成功";
			break;
		case 4:
			fstatus = "重复支付";
			break;
		case 5:
			fstatus = "未知状态5";
			break;
		case 6:
			fstatus = "交易取消";
			break;
		}
		return fstatus;
	}

	/**
	 * Holds the child views of one inflated row; getView stores it as the row's tag so lookups
	 * happen once per row.
	 */
	class ViewHolder {
		private TextView tvNumer;
		private TextView tvState;
		private TextView tvDay;
		private TextView tvTime;
		private ImageView ivPhoto;
		private TextView tvAmount;
		private TextView tvType;
	}

}
