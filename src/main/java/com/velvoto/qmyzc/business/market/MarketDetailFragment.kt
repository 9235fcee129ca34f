/*
 * Shows one market item passed in the "keyEntity" argument: its name, description and a vertical
 * list of its numbered images. Tapping a list image, or the save button for image 1, loads that
 * image into the full-size overlay (layImg holding img). Long-pressing the overlay image opens a
 * bottom popup whose two entries save whatever bitmap img currently shows. Back presses close
 * layers in order: popup first, then overlay, then the default handling. A persisted counter
 * decides when a hint toast is shown on opening.
 */
package com.velvoto.qmyzc.business.market

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.dreamlin.base.adapter.BaseAdapter
import com.dreamlin.base.ui.BaseFragment
import com.dreamlin.common.AlienScreeUtils
import com.dreamlin.data_core.share.CoreMMKV
import com.dreamlin.utils.Toast
import com.dreamlin.widget.radius.RadiusImageView
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.FragmentMarketDetailBinding
import com.velvoto.qmyzc.entity.MarketModelItem
import kotlinx.coroutines.launch
import media.ImageSaver

class MarketDetailFragment : BaseFragment<FragmentMarketDetailBinding>() {

    private var modelItem: MarketModelItem? = null

    private lateinit var imageAdapter:BaseAdapter<String>
    private val imageUrls = mutableListOf<String>()

    private var imageUrl:String = ""

    /**
     * Built on first use. Both menu entries take the fragment as their click listener, so their
     * ids are handled in onViewClick next to the layout's own views.
     */
    private val popupWindow by lazy {
        val window = PopupWindow()
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_save_menu, null, false)
        window.contentView = contentView
        contentView.findViewById<TextView?>(R.id.save_album)?.setOnClickListener(this@MarketDetailFragment)
        contentView.findViewById<TextView?>(R.id.save_album_now)?.setOnClickListener(this@MarketDetailFragment)
        window.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_market_detail
    }

    override fun onViewClick(v: View) {
        super.onViewClick(v)
        when (v.id) {
            R.id.back -> {
                onBackPressed()
            }
            R.id.save -> {
                // Shows image 1 of the item, the URL set in initViews, in the overlay.
                Glide.with(this)
                    .load(imageUrl)
                    .into(binding().img)
                binding().layImg.visibility = View.VISIBLE
            }
            R.id.close -> {
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
            }
            R.id.save_album -> {
                // Only a BitmapDrawable can be saved. If img has no drawable yet or holds another
                // type, nothing is saved, but the popup is still dismissed.
                if (binding().img.drawable is BitmapDrawable) {
                    val drawable = binding().img.drawable
                    val bitmap = (drawable as BitmapDrawable).bitmap
                    // Runs in lifecycleScope, so the save is cancelled if the fragment's lifecycle
                    // is destroyed first.
                    bitmap?.let { lifecycleScope.launch { ImageSaver.saveImage(context, it) } }
                }
                popupWindow.dismiss()
            }
            R.id.save_album_now -> {
                if (binding().img.drawable is BitmapDrawable) {
                    val drawable = binding().img.drawable
                    val bitmap = (drawable as BitmapDrawable).bitmap
                    // Unlike save_album, this is called directly on the click thread and is
                    // skipped when the fragment has no context.
                    bitmap?.let { context?.let { ctx -> ImageSaver.saveImageNow(ctx, bitmap) } }
                }
                popupWindow.dismiss()
            }
        }
    }

    /**
     * Returns true when the press was used here to close the popup or hide the overlay.
     */
    override fun onBackPressed(): Boolean {
        var consumed = true
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        } else if (binding().layImg.visibility == View.VISIBLE) {
            binding().layImg.visibility = View.INVISIBLE
        } else {
            consumed = super.onBackPressed()
        }
        return consumed
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // 提示点击可查看大图
        val count = CoreMMKV.mmkv.decodeInt("tipsCount",3)
        // The key defaults to 3, so the toast shows on the first open and resets to 0. The next
        // opens store 1, 2 and 3, and the fifth open shows it again.
        if (count >= 3) {
            Toast.show("点击可查看大图哦~")
            CoreMMKV.mmkv.encode("tipsCount",0)
        } else {
            CoreMMKV.mmkv.encode("tipsCount",(count+1))
        }
        binding().let {
            activity?.let { ac ->
                val topBarLp = it.tbTitle.toolbar.layoutParams as? ConstraintLayout.LayoutParams
                // Moves the toolbar down by the margin AlienScreeUtils returns for the activity.
                topBarLp?.topMargin = AlienScreeUtils.getDevice_topMargin(ac)
                it.tbTitle.toolbar.layoutParams = topBarLp
                it.tbTitle.toolbar.visibility = View.VISIBLE
                it.tbTitle.toolbar.setOnClickListener(this)
            }
            it.save.setOnClickListener(this)
            it.layImg.setOnClickListener(this)
            it.img.setOnLongClickListener {
                popupWindow.showAtLocation(binding().root,Gravity.BOTTOM,0,0)
                // Returning true consumes the long press, so no click on img also fires.
                true
            }
        }
        arguments?.let {
            it.getInt("flag",1)
        }
        // modelItem is assigned even when the argument is missing. The block below runs only for a
        // non-null model, so imageAdapter stays uninitialized without one.
        arguments?.getParcelable<MarketModelItem>("keyEntity").also { modelItem = it }?.let { model ->
            binding().tbTitle.title.text = model.name
            imageUrl = "https://cdn.example/qmyzc/pigs/"+model.id+"_1.jpg"
            binding().introduce.text = model.content
            imageUrls.clear()
            // For images = 3 this adds the URLs ending _1, _2 and _3. A value of 0 or less gives
            // an empty range and an empty list.
            for (x in 1..model.images) {
                imageUrls.add("https://cdn.example/qmyzc/pigs/"+model.id+"_${x}.jpg")
            }
            imageAdapter = BaseAdapter(R.layout.item_img)
            imageAdapter.setData(imageUrls)
            imageAdapter.onBind(::convert)
            imageAdapter.onItemClick(::onItemClicked)
            binding().imgList.setItemViewCacheSize(2)
            binding().imgList.layoutManager = LinearLayoutManager(context)
            binding().imgList.adapter = imageAdapter
        }
    }

    /**
     * Binds only when the item's root view is a RadiusImageView; any other root is left unbound.
     */
    private fun convert(holder: BaseAdapter.BaseViewHolder<String>, url: String) {
        (holder.itemView as? RadiusImageView)?.let { iv ->
            Glide.with(this)
                .load(url)
                .into(iv)
        }
    }

    /**
     * The position and view are not used; only the clicked URL is loaded into the overlay.
     */
    private fun onItemClicked(i: Int, view: View, url: String) {
        Glide.with(this)
            .load(url)
            .into(binding().img)
        binding().layImg.visibility = View.VISIBLE
    }

}
