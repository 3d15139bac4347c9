/*
 * Gson-mapped response of the rank_list request: the ranking entries plus income, my rank, paging
 * start and count, board type, share title and my board entry.
 */
package com.quavatro.cyvozo.user.account.contribution.list;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class GiftContributorListModel extends BaseModel{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Binds the JSON key rank_list to this differently named field.
	 */
	@SerializedName("rank_list")
	public ArrayList<GiftContributorModel> contributions;
	
	public int income;// 收益

    public int my_rank;// 我的排名

    public int open_all;

    public int button;

    public int count;

    public  String board_type;

    public int start;

    public String share_title;
    public GiftContributorBoardModel  my_board_info;
}
