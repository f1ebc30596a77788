/*
 * Lists the user's support tickets that SupportTicketsPresenter loads. onCreate injects the
 * lateinit presenter. onViewCreated gives the list a layout manager and then attaches the
 * presenter, and onDestroyView detaches it before the view goes. Each showTickets call filters the
 * tickets through shows, toggles the empty label and installs a new adapter.
 */
package com.zennomex.presentation.supporttickets.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.mvp.BaseFragment
import app.di.AppComponentHolder
import com.zennomex.R
import com.zennomex.domain.entity.supporttickets.SupportTicketEntity
import com.zennomex.presentation.supporttickets.presenter.SupportTicketsPresenter
import com.zennomex.presentation.supporttickets.presenter.SupportTicketsView

/** The user's support tickets: name, last message and unread count of each. */
open class SupportTicketsFragment : BaseFragment(), SupportTicketsView {

    lateinit var presenter: SupportTicketsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, because presenter is lateinit and attachView there would
        // throw if injection had not set it.
        AppComponentHolder.getSupportChatInjector().injectSupportTicketsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_support_tickets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before attaching, so the list can lay out the adapter that showTickets installs.
        view.findViewById<RecyclerView>(R.id.tickets_list).layoutManager = LinearLayoutManager(context)
        presenter.attachView(this, savedPresenterState)
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onPersistPresenterState(presenterState: Bundle) {
        presenter.saveState(presenterState)
    }

    /** Which of the user's tickets this screen lists. */
    protected open fun shows(ticket: SupportTicketEntity): Boolean = true

    override fun showTickets(tickets: List<SupportTicketEntity>) {
        // Filtering here lets subclasses such as ArchiveChatPresenter narrow the list by
        // overriding shows.
        val shown = tickets.filter(::shows)
        // Returns when the fragment has no view, as after onDestroyView.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tickets_empty).isVisible = shown.isEmpty()
        // A new adapter on each call replaces the whole list rather than updating it.
        root.findViewById<RecyclerView>(R.id.tickets_list).adapter = TicketsAdapter(shown)
    }

    private class TicketsAdapter(private val tickets: List<SupportTicketEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = tickets.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_support_ticket, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val ticket = tickets[position]
            holder.itemView.findViewById<TextView>(R.id.ticket_name).text = ticket.name
            holder.itemView.findViewById<TextView>(R.id.ticket_text).text = ticket.lastMessageText.orEmpty()
            holder.itemView.findViewById<TextView>(R.id.ticket_unread).apply {
                text = ticket.unreadMessagesCount?.toString().orEmpty()
                // A null count reads as 0, so the badge hides for null or zero, and a count of 3
                // shows as "3".
                isVisible = (ticket.unreadMessagesCount ?: 0) > 0
            }
        }
    }

    companion object {
        /**
         * Lists every ticket, since the base shows accepts all.
         */
        fun newInstance() = SupportTicketsFragment()
    }
}
