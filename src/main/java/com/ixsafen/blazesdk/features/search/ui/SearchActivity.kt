package com.ixsafen.blazesdk.features.search.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.currentComposer
import app.playback.viewmodel.PlayerViewModel
import app.search.ui.SearchScreen
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The search screen: a search bar, and before a query the content of the suggestions' data
 * source, after it the results, in stories, moments and videos rows.
 */
class SearchActivity : ComponentActivity() {
    val lazyViewModel: Lazy<PlayerViewModel> = viewModels()

    private val key get() = intent.getStringExtra(EXTRA_SUGGESTIONS)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        suggestionsDataSources[key]?.let { lazyViewModel.value.helper.loadSuggestions(it) }
        setContent { SearchScreen(this).Content(currentComposer, 0) }
    }

    override fun onDestroy() {
        if (isFinishing) key?.let { suggestionsDataSources.remove(it) }
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_SUGGESTIONS = "suggestionsDataSource"

        /** The suggestions' data source of each screen started, by the key its intent carries. */
        private val suggestionsDataSources = ConcurrentHashMap<String, BlazeDataSourceType>()

        fun start(context: Context, suggestionsDataSource: BlazeDataSourceType) {
            val key = UUID.randomUUID().toString()
            suggestionsDataSources[key] = suggestionsDataSource
            val intent = Intent(context, SearchActivity::class.java).putExtra(EXTRA_SUGGESTIONS, key)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
