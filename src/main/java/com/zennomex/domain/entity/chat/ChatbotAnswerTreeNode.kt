/*
 * Chatbot answer tree node with text, an action and children.
 */
package com.zennomex.domain.entity.chat

data class ChatbotAnswerTreeNode(
        val id: Int,
        val text: String,
        val action: ChatBotAction,
        val childNodes: List<ChatbotAnswerTreeNode>
) {

    /**
     * Preorder depth-first search returning the first node with answerId, else null; duplicates
     * resolve to the earliest match.
     */
    fun findAnswerById(answerId: Int): ChatbotAnswerTreeNode? {
        if (id == answerId) {
            return this
        }
        childNodes.forEach {
            val answerTreeNode = it.findAnswerById(answerId)
            if (answerTreeNode != null)
                return answerTreeNode
        }

        return null
    }
}
