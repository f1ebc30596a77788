/*
 * Pairs an order with the set of its parts that changed, and answers whether given parts are in
 * that set. The set is stored and returned as passed, not copied, so later changes to it by the
 * caller show up in every check.
 */
package com.zennomex.domain.entity;

import com.zennomex.entity.Order;

import java.util.Arrays;
import java.util.Set;

public class OrderChanges {
    private final Order activeOrder;
    private final Set<OrderPart> changedPart;

    public OrderChanges(Order activeOrder, Set<OrderPart> changedPart) {
        this.activeOrder = activeOrder;
        this.changedPart = changedPart;
    }

    public boolean contains(OrderPart orderPart) {
        return changedPart.contains(orderPart);
    }

    /**
     * With no arguments this returns true. Otherwise it stops at the first part missing, so
     * {TARIFF} checked against TARIFF, PAYMENT gives false.
     */
    public boolean containsAllOf(OrderPart... orderParts) {
        for (OrderPart part : orderParts) {
            if (!changedPart.contains(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * With no arguments this returns false. Otherwise it stops at the first part found.
     */
    public boolean containsOneOf(OrderPart... orderParts) {
        for (OrderPart part : orderParts) {
            if (changedPart.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a one-element set holding orderPart, so {TARIFF, PAYMENT} checked for TARIFF
     * gives false.
     */
    public boolean containsOnly(OrderPart orderPart) {
        return changedPart.contains(orderPart) && changedPart.size() == 1;
    }

    public Order getActiveOrder() {
        return activeOrder;
    }

    public Set<OrderPart> getChangedPart() {
        return changedPart;
    }

    @Override public String toString() {
        return Arrays.toString(changedPart.toArray());
    }
}
