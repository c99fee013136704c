/*
 * Builds a plain ListView from a snapshot of the in-memory sink taken when the view is created, so
 * later events show only once the view is recreated. Each row is one line of time, level, category
 * and message. A tap keeps only the subclass actions that apply to that event and, if any remain,
 * offers them in a dialog titled with the message.
 */
package com.calletro.xray.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.xray.registry.SinkRegistry
import app.xray.sinks.InMemorySink
import com.calletro.xray.core.Event
import com.calletro.xray.core.LogLevel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import sharedres.TagIds

/**
 * The app's log events that X-Ray keeps in memory, newest first. Tapping an event offers the
 * [eventActions] that apply to it.
 */
open class EventLogFragment : Fragment() {
    interface EventAction {
        fun apply(event: Event)

        fun isApplicable(event: Event): Boolean

        fun name(): String
    }

    /** The actions offered on an event. */
    open fun eventActions(): List<EventAction> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The snapshot is reversed before display. If no InMemorySink is registered under that
        // name, the list is simply empty.
        val events = (SinkRegistry.get().getSink(IN_MEMORY_SINK) as? InMemorySink)?.eventStore()?.snapshot().orEmpty().reversed()
        return ListView(requireContext()).apply {
            setTag(TagIds.fragment_title_tag, "Events")
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, events.map(::format))
            // The position indexes the same events list the adapter was built from, so each row
            // maps to its event.
            setOnItemClickListener { _, _, position, _ -> offerActions(events[position]) }
        }
    }

    private fun offerActions(event: Event) {
        val actions = eventActions().filter { it.isApplicable(event) }
        if (actions.isEmpty()) return
        AlertDialog.Builder(requireContext())
            .setTitle(event.message)
            .setItems(actions.map { it.name() }.toTypedArray()) { _, which -> actions[which].apply(event) }
            .show()
    }

    private fun format(event: Event): String {
        // A level with no matching enum entry is shown as its number, so level 7 prints as "7".
        val level = LogLevel.entries.firstOrNull { it.level == event.level }?.name ?: event.level.toString()
        return "${time.format(Date(event.timestamp))} ${level.uppercase()} ${event.category}: ${event.message}"
    }

    private companion object {
        const val IN_MEMORY_SINK = "in_memory_sink"
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
    }
}
